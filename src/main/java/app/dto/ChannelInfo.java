package app.dto;

public final class ChannelInfo {
    public String title;

    public String subtitle;

    public String logoUrl;

    public String code;

    public String description;
}
