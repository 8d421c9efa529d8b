package unnamed;

public final class TimedText {
    /**
     * Never set by the constructors, so it starts at 0.0.
     */
    public double progress;

    public int durationMs;
    public String text;

    /**
     * Defaults to a 1000 ms duration with no extra texts.
     */
    public TimedText(String text) {
        this(text, null, null, 1000);
    }

    // The two middle strings are accepted but not stored
    public TimedText(String text, String secondaryText, String tertiaryText, int durationMs) {
        this.text = text;
        this.durationMs = durationMs;
    }

}
