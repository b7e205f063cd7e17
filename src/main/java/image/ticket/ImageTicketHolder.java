/*
 * Pairs an image URL with its PhenixTicket. Both fields are public and settable, and the
 * one-argument constructor leaves url null.
 */
package image.ticket;

import com.taobao.phenix.intf.PhenixTicket;

public class ImageTicketHolder {
    public String  url;
    public PhenixTicket ticket;

    public ImageTicketHolder(PhenixTicket ticket) {
        this.ticket = ticket;
    }

    public PhenixTicket getTicket() {
        return ticket;
    }

    public String getUrl() {
        return url;
    }

    public void setTicket(PhenixTicket ticket) {
        this.ticket = ticket;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ImageTicketHolder(String url, PhenixTicket ticket) {
        this.url = url;
        this.ticket = ticket;
    }
}
