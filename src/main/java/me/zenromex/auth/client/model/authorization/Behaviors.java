/*
 * Wraps a list of behavior names so that permissions can compare them as one value; equality and
 * hash follow the list contents and order.
 */
package me.zenromex.auth.client.model.authorization;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Behaviors {

  private final List<String> behaviors;

  @Deprecated
  public Behaviors() {
    this(new ArrayList<>());
  }

  /**
   * The list is stored as given, not copied, and asList returns that same reference, so later
   * changes by the caller show through.
   */
  public Behaviors(List<String> behaviors) {
    this.behaviors = behaviors;
  }

  public List<String> asList() {
    return behaviors;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Behaviors)) {
      return false;
    }
    Behaviors that = (Behaviors) o;
    return Objects.equals(behaviors, that.behaviors);
  }

  @Override
  public int hashCode() {
    return Objects.hash(behaviors);
  }

  @Override
  public String toString() {
    return "Behaviors{" +
            "behaviors=" + behaviors +
            '}';
  }
}
