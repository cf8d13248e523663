/*
 * Pairs a resource name with its allowed behaviors; two permissions are equal when both the
 * resource and the behavior list match.
 */
package me.zenromex.auth.client.model.authorization;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Permission {
  private static final String EMPTY = "";

  private final String resource;
  private final Behaviors behaviors;

  /**
   * Uses an empty resource and the immutable Collections.EMPTY_LIST, so adding to this instance's
   * getBehaviors() throws UnsupportedOperationException.
   */
  @Deprecated
  public Permission() {
    this(EMPTY, Collections.EMPTY_LIST);
  }

  /**
   * The given list is wrapped in a new Behaviors without copying.
   */
  public Permission(String resource, List<String> behaviors) {
    this.resource = resource;
    this.behaviors = new Behaviors(behaviors);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Permission)) {
      return false;
    }
    Permission that = (Permission) o;
    return Objects.equals(resource, that.resource) &&
            Objects.equals(behaviors, that.behaviors);
  }

  public List<String> getBehaviors() {
    return behaviors.asList();
  }

  public String getResource() {
    return resource;
  }

  @Override
  public int hashCode() {
    return Objects.hash(resource, behaviors);
  }

  @Override
  public String toString() {
    return "Permission{" +
            "resource='" + resource + '\'' +
            ", behaviors=" + behaviors +
            '}';
  }
}
