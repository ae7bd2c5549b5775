/* Stand-in for Google Play services Tasks: not Google's code. A task of this stand-in is complete when made; listeners are called on the main thread. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {
	public abstract boolean isSuccessful();

	public abstract TResult getResult();

	public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

	public abstract Exception getException();

	public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}
}
