/*
 * Process-wide publish/subscribe bus keyed by int event ids that holds listeners only through weak
 * references. A master list keeps one reference per listener, and a sparse map keeps the
 * references to call for each event. sendEvent posts the dispatch through SdkEnv.post and sets
 * dispatching until that task finishes. Register and unregister calls made meanwhile are queued,
 * then applied under the lock at the start of the next sendEvent or requireEvent.
 */
package com.core.common;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class EventBus {
	public interface EventListener {
		void onReceiveEvent(int eventId, Object... args);
	}

	private static final EventBus instance = new EventBus();

	private final SparseArray<ArrayList<WeakReference<EventListener>>> listenersByEvent = new SparseArray<>();
	private final ArrayList<WeakReference<EventListener>> listeners = new ArrayList<>();
	private final Queue<Runnable> pendingTasks = new LinkedList<>();
	private final Object lock = new Object();

	private boolean dispatching = false;

	public static EventBus bus() {
		return instance;
	}

	/**
	 * Applies queued registration changes first, so the answer reflects them; true while the
	 * event's list holds any entry, even one whose listener is already collected.
	 */
	public boolean requireEvent(int eventId) {
		synchronized (lock) {
			if (pendingTasks.size() > 0) {
				while(true) {
					Runnable task = pendingTasks.poll();
					if (task == null) {
						break;
					}
					task.run();
				}
			}
		}
		ArrayList<WeakReference<EventListener>> list = listenersByEvent.get(eventId);

		return list != null && list.size() > 0;
	}

	public void sendEvent(final int eventId, final Object... args) {
		synchronized (lock) {
			if (pendingTasks.size() > 0) {
				while(true) {
					Runnable task = pendingTasks.poll();
					if (task == null) {
						break;
					}

					task.run();
				}
			}

			// Set under the lock before posting and cleared by the posted task; while it is true,
			// register and unregister defer their work to pendingTasks.
			this.dispatching = true;
			SdkEnv.post(new Runnable() {
				public void run() {
					ArrayList<WeakReference<EventListener>> list = EventBus.this.listenersByEvent.get(eventId);
					if (list != null) {
						// Walks from the end so removing a cleared reference does not shift
						// entries not yet visited; later registrations are called first.
						for(int i = list.size() - 1; i >= 0; --i) {
							WeakReference<EventListener> lRef = list.get(i);
							EventBus.EventListener l = lRef.get();
							if (l != null) {
								// Exceptions and errors from one listener are printed and do not
								// stop the rest.
								try {
									l.onReceiveEvent(eventId, args);
								} catch (Exception | Error e) {
									e.printStackTrace();
								}
							} else {
								// Dead references are pruned only here, during a dispatch of their
								// event.
								list.remove(lRef);
							}
						}
					}
					EventBus.this.dispatching = false;
				}
			});
		}
	}

	/**
	 * The listener is held only weakly, so the caller must keep it reachable; if it is collected
	 * before a queued registration runs, that registration is dropped.
	 */
	public void register(EventListener l, final int... events) {
		synchronized (this.lock) {
			WeakReference<EventListener> ref = new WeakReference<>(l);
			if (this.dispatching) {
				this.pendingTasks.add(new Runnable() {
					public void run() {
						EventBus.this.registerListener(ref, events);
					}
				});
			} else {
				this.registerListener(ref, events);
			}

		}
	}

	/**
	 * Registering the same listener for an event twice adds a second entry, so it is called twice
	 * per send.
	 */
	private void registerListener(WeakReference<EventListener> ref, int... events) {
		EventListener l = ref.get();
		if (l != null) {
			Iterator<WeakReference<EventListener>> iterator = this.listeners.iterator();

			// Reuse the reference already held for this listener, if any.
			WeakReference<EventListener> found = null;
			while(iterator.hasNext()) {
				WeakReference<EventListener> r = iterator.next();
				if (r.get() != l) {
					r = found;
				}
				found = r;
			}

			// All event entries of one listener share its master-list reference, which lets
			// unregister(l) silence every one of them by clearing it.
			if (found == null) {
				this.listeners.add(ref);
			} else {
				ref = found;
			}

			for (int event : events) {
				ArrayList<WeakReference<EventListener>> listeners = this.listenersByEvent.get(event);
				if (listeners == null) {
					listeners = new ArrayList<>();
					this.listenersByEvent.put(event, listeners);
				}

				listeners.add(ref);
			}

		}
	}

	/**
	 * A listener registered twice for an event needs two calls here to stop receiving it.
	 */
	public void unregister(final EventListener l, final int... events) {
		synchronized (this.lock) {
			final WeakReference<EventListener> ref = new WeakReference<>(l);
			if (this.dispatching) {
				this.pendingTasks.add(new Runnable() {
					public void run() {
						EventBus.this.unregisterEvents(ref, events);
					}
				});
			} else {
				this.unregisterEvents(ref, events);
			}

		}
	}

	private void unregisterEvents(WeakReference<EventListener> ref, int... events) {
		EventListener l = ref.get();
		if (l != null) {
			for (int event : events) {
				ArrayList<WeakReference<EventListener>> listeners = this.listenersByEvent.get(event);
				if (listeners != null) {
					Iterator<WeakReference<EventListener>> iterator = listeners.iterator();

					while(iterator.hasNext()) {
						WeakReference<EventListener> r = iterator.next();
						if (r.get() == l) {
							// Only the first match per event is removed; the reference is shared with
							// the listener's other events, so it is not cleared.
							listeners.remove(r);
							break;
						}
					}

					// Events with no entries left are dropped from the map, so requireEvent then
					// reports false for them.
					if (listeners.size() == 0) {
						this.listenersByEvent.remove(event);
					}
				}
			}

		}
	}

	public void unregister(final EventListener l) {
		synchronized (this.lock) {
			final WeakReference<EventListener> ref = new WeakReference<>(l);
			if (this.dispatching) {
				this.pendingTasks.add(new Runnable() {
					public void run() {
						EventBus.this.unregisterListener(ref);
					}
				});
			} else {
				this.unregisterListener(ref);
			}

		}
	}

	/**
	 * Finds the first master-list reference to l, clears it and removes it; the per-event entries
	 * sharing it then read null and are pruned on each event's next dispatch. A listener that was
	 * never registered is a no-op.
	 */
	private void unregisterListener(WeakReference<EventListener> ref) {
		EventListener l = ref.get();
		if (l != null) {
			Iterator<WeakReference<EventListener>> iterator = this.listeners.iterator();

			WeakReference<EventListener> r;
			do {
				if (!iterator.hasNext()) {
					return;
				}
				r = iterator.next();
			} while(r.get() != l);

			r.clear();
			this.listeners.remove(r);
		}
	}
}
