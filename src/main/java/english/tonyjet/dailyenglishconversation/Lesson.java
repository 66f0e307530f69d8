/*
 * A plain holder for one lesson's display number, title, key and sound name, filled by
 * LessonData.buildLessonList and read by LessonAdapter.
 */
package english.tonyjet.dailyenglishconversation;

public class Lesson {
    String title;
    String lessonKey;
    String soundName;
    /**
     * This is 1-based, because buildLessonList stores the array index plus one.
     */
    int number;

    public String getSoundName() {
        return soundName;
    }

    public void setNumber(int i) {
        this.number = i;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLessonKey() {
        return lessonKey;
    }

    public void setLessonKey(String lessonKey) {
        this.lessonKey = lessonKey;
    }

    public int getNumber() {
        return this.number;
    }
}
