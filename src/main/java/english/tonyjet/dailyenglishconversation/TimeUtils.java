package english.tonyjet.dailyenglishconversation;

public class TimeUtils {

    /**
     * Truncates to whole seconds before and after scaling. 50 percent of 125500 ms gives 125 s,
     * then 62.5, then 62, so the result is 62000.
     */
    public int percentToMillis(int percent, int durationMillis) {
        int rawDuration = durationMillis / 1000;
        double tmp = (double) percent / 100 * rawDuration;
        return ((int) tmp) * 1000;
    }

    /**
     * Both values are truncated to whole seconds first. 30500 of 125500 ms gives 30/125*100 = 24.
     * A total under 1000 ms becomes 0, and the double division then yields Infinity (cast to
     * Integer.MAX_VALUE) or NaN (cast to 0).
     */
    public int millisToPercent(long currentDuration, long totalDuration) {
        currentDuration = ((int) (currentDuration / 1000));
        totalDuration = ((int) (totalDuration / 1000));
        double result = (double) currentDuration / totalDuration * 100;

        return (int) result;
    }

    /**
     * Hours appear only when non-zero, minutes are never padded, and seconds are padded to two
     * digits. 65000 gives "1:05" and 3723000 gives "1:2:03".
     */
    public String formatDuration(long millis) {
        int hours = (int) (millis / 3600000);
        millis = millis % 3600000;
        // The cast binds before the division. It is safe because millis is already below 3600000
        // after the modulo.
        int minutes = (int) millis / 60000;
        millis = millis % 60000;
        int seconds = (int) millis / 1000;

        String txtTime = "";
        if (hours > 0) {
            txtTime += hours + ":";
        }
        txtTime += minutes + ":";
        if (seconds < 10) {
            txtTime += "0" + seconds;
        } else {
            txtTime += seconds + "";
        }
        return txtTime;
    }
}
