/*
 * Carries the text of a quiz notification: a main title, a title, a description, a type and a
 * channel, plus quiz and category ids and names. The fields are public, so callers may read or
 * write them directly as well as through the getters and setters, which cover only the titles,
 * description, type and channel.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class QuizNotification implements Serializable {
  @SerializedName("title_main")
  public String titleMain;
  @SerializedName("title")
  public String title;
  @SerializedName("description")
  public String description;
  @SerializedName("type")
  public String type;
  /**
   * These quiz and category keys are camelCase while the others use snake_case; Gson matches each
   * spelling exactly, so the JSON must use these names.
   */
  @SerializedName("quizId")
  public String quizId;
  @SerializedName("categoryId")
  public String categoryId;
  @SerializedName("quizName")
  public String quizName;
  @SerializedName("categoryName")
  public String categoryName;
  @SerializedName("notification_channel")
  public String notificationChannel;

  public final String getDescription() {
    return this.description;
  }

  public final String getNotificationChannel() {
    return this.notificationChannel;
  }

  public final String getTitle() {
    return this.title;
  }

  public final String getTitleMain() {
    return this.titleMain;
  }

  public final String getType() {
    return this.type;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final void setNotificationChannel(String notificationChannel) {
    this.notificationChannel = notificationChannel;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setTitleMain(String titleMain) {
    this.titleMain = titleMain;
  }

  public final void setType(String type) {
    this.type = type;
  }
}
