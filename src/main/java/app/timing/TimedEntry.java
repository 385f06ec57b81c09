/*
 * Holds a fixed bundle of key, value, listener, scheduler and callback with an expiry time, and
 * reports whether a given time is past that expiry.
 */
package app.timing;

public class TimedEntry {

	public final long expiresAt;
	public final EntryKey key;
	public final EntryValue value;
	public final EntryListener listener;
	public final EntryScheduler scheduler;
	public final EntryCallback callback;

	public TimedEntry(
			long expiresAt, 
			EntryKey key, 
			EntryValue value, 
			EntryListener listener, 
			EntryScheduler scheduler,
			EntryCallback callback,
			EntryDetails details, 
			int keysBefore,
			int valuesBefore) {

		this.expiresAt = expiresAt;
		this.key = key;
		this.value = value;
		this.listener = listener;
		this.scheduler = scheduler;
		this.callback = callback;
	}

	/**
	 * The comparison is strict, so an entry with expiresAt 100 is not expired at now 100 and
	 * counts as expired from now 101 onward.
	 */
	public boolean isExpired(long now) {
		return expiresAt < now;
	}

}
