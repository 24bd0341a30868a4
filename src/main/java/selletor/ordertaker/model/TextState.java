/*
 * Keeps one text string that starts empty; setText replaces it, and getText and getAddress both
 * return it.
 */
package selletor.ordertaker.model;

import java.io.Serializable;

public final class TextState implements Serializable {
  private String text = "";

  public final String getText() {
    return this.text;
  }

  public final void setScaleX(double value) {
  }

  public final void setScaleY(double value) {
  }

  /**
   * Passing null here makes both getters return null instead of the empty starting value.
   */
  public final void setText(String text) {
    this.text = text;
  }

  public final String getAddress() {
    return this.text;
  }
}
