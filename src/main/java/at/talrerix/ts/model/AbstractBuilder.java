/*
 * Builder base that resolves T from the subclass's type argument. It creates the model through T's
 * no-arg constructor and hands it out once through build.
 */
package at.talrerix.ts.model;

import com.google.common.reflect.TypeToken;

/**
 * Parent of our Builder for Model Objects
 */
public abstract class AbstractBuilder<T> {

	public final TypeToken<T> typeToken = new TypeToken<T>(getClass()) {
		public static final long serialVersionUID = 1L;
	};

	public final Class<T> clazz = (Class<T>) typeToken.getRawType();

	public T model = newInstance();

	public final T newInstance() {
		try {
			return clazz.newInstance();
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	public final T getModel() {
		return model;
	}

	public final T build() {
		final T model_ = model;
		// Dropping the reference makes later build or getModel calls return null.
		model = null;
		return model_;
	}
}
