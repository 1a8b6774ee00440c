/*
 * Plain mutable holder for one channel's number, name, URI, genre and status.
 */
package app.dto;

public final class ChannelInfo {
    public String number;

    public String name;

    public String uri;

    public String genre;

    public String status;
}
