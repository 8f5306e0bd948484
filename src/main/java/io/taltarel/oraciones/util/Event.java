/*
 * Delivers its content on the first read only. A null content also reads as null, so it cannot be
 * told apart from an event already consumed.
 */
package io.taltarel.oraciones.util;

/**
 * A value for observers that is handled once: getContentIfNotHandled gives it the first time, then null.
 */
public class Event<T> {
  private final T content;

  private boolean handled = false;

  public Event(T content) {
    this.content = content;
  }

  public T getContentIfNotHandled() {
    if (handled) {
      return null;
    }
    handled = true;
    return content;
  }
}
