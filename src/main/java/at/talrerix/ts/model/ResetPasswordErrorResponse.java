package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.ErrorResponse;

/**
 * An error for resetting a password.
 */
public class ResetPasswordErrorResponse
{
	/**
	 * Filled by JSON mapping; may be null if the response has no error object.
	 */
	public Error555	error;

	/**
	 * @return The Error-Object.
	 */
	public Error555 getError()
	{
		return error;
	}

	/**
	 * Specific error class for resetting a password.
	 */
	public static class Error555 extends ErrorResponse.BackendError
	{
		public ErrorData	data;

		/**
		 * @return The data of the error as {@link ErrorData}
		 */
		public ErrorData getData()
		{
			return data;
		}
	}
	
	/**
	 * Carries the address tied to the account for a failed reset; personId is read only through
	 * the field.
	 */
	public static class ErrorData
	{
		public String associatedEmailAddress;
		public String personId;
		
		public String getAssociatedEmailAddress()
		{
			return associatedEmailAddress;
		}
	}
}
