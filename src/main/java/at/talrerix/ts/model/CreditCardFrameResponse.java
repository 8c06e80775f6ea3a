package at.talrerix.ts.model;

import at.talrerix.ts.core.ReadFromOrWrittenToJson;

/**
 * Data classes for the responses of a credit card frame.
 *
 * This class contains inner classes that each represent a message of a certain type.
 */
public final class CreditCardFrameResponse {

	/**
	 * Response while validating input field(s).
	 */
	public static final String TYPE_VALID = "valid";

	/**
	 * Response while executing a processing step.
	 */
	public static final String TYPE_STEP = "step";

	/**
	 * Response on invalid input data or invalid processing of steps.
	 */
	public static final String TYPE_TIMEOUT = "timeout";

	/**
	 * Response on credit card related information.
	 */
	public static final String TYPE_BRAND = "brand";

	/**
	 * Response on save/sync - indicates a HashedCardId exists.
	 */
	public static final String TYPE_SAVE = "save";

	/**
	 * Response when current credit card iframe is initialized.
	 */
	public static final String TYPE_READY = "ready";

	/**
	 * Common fields of every frame message; the TYPE_* constants name the kinds, and the matching
	 * subclass carries its own "data" payload type.
	 */
	@ReadFromOrWrittenToJson
	public abstract static class BaseFrameResponse {
		public String key;
		public String session;
	}

	@ReadFromOrWrittenToJson
	public static class ValidResponse extends BaseFrameResponse {
		/**
		 * Indicates that the input is valid.
		 */
		public boolean data;
	}

	@ReadFromOrWrittenToJson
	public static class StepResponse extends BaseFrameResponse {
		/**
		 * Indicates that processing step executed.
		 */
		public String data;
	}

	@ReadFromOrWrittenToJson
	public static class TimeoutResponse extends BaseFrameResponse {
		/**
		 * Indicates that timeout has occurred.
		 */
		public String data;
	}

	@ReadFromOrWrittenToJson
	public static class BrandResponse extends BaseFrameResponse {
		/**
		 * The accepted brand.
		 */
		public String data;
	}

	@ReadFromOrWrittenToJson
	public static class SaveResponse extends BaseFrameResponse {
		@ReadFromOrWrittenToJson
		public static class SaveResponseData {
			/**
			 * Contains the name of the HashedCardId.
			 */
			public String status;

			/**
			 * Contains the number of HashedCardId.
			 */
			public int count;
		}

		public SaveResponseData data;
	}

	@ReadFromOrWrittenToJson
	public static class ReadyResponse extends BaseFrameResponse {
		/**
		 * Unlike SaveResponseData, this class is not static, so each instance holds a reference to
		 * an enclosing ReadyResponse.
		 */
		@ReadFromOrWrittenToJson
		public class ReadyResponseData {
			/**
			 * The height to be used for the iframe container.
			 */
			public int height;
		}

		public ReadyResponseData data;
	}

}
