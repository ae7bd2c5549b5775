/* Stand-in for Google Play services Tasks: not Google's code. */
package com.google.android.gms.tasks;

/**
 * getResult of a failed task throws IllegalStateException here, where Play services throws
 * RuntimeExecutionException.
 */
public final class Tasks {
	public static <TResult> Task<TResult> forResult(final TResult result) {
		return new Task<TResult>() {
			public boolean isSuccessful() {
				return true;
			}

			public TResult getResult() {
				return result;
			}

			public <X extends Throwable> TResult getResult(Class<X> exceptionType) {
				return result;
			}

			public Exception getException() {
				return null;
			}
		};
	}

	public static <TResult> Task<TResult> forException(final Exception e) {
		return new Task<TResult>() {
			public boolean isSuccessful() {
				return false;
			}

			public TResult getResult() {
				throw new IllegalStateException(e);
			}

			public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
				if (exceptionType.isInstance(e)) {
					throw exceptionType.cast(e);
				}
				throw new IllegalStateException(e);
			}

			public Exception getException() {
				return e;
			}
		};
	}
}
