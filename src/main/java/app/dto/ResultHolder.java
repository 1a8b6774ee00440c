package app.dto;

/** Holds a single string result. */
public final class ResultHolder {
    public String value;
}
