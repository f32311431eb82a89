/*
 * Represents a quote on top of the inherited HeartbeatItem fields: credit and credit link, date
 * and modification text, link text, the quote text, a quote type string and an integer push value.
 * It marshals the quote through an Android Parcel. writeToParcel emits the credit data, the date
 * strings, the link and link text, the publish timestamp as text, push, text, quote type,
 * subtitle, display order and type name. The private constructor reads the same sequence back, and
 * CREATOR connects the platform's unmarshalling to that constructor.
 */
package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import de.mivoro.esc.enums.HeartbeatTypes;
import de.mivoro.esc.utils.TimeHelper;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Represents a quote item
 * 
 */
public class Quote extends HeartbeatItem implements Parcelable {
    /**
     * Column definitions.
     */
    public interface DbColumns {}

    /**
     * Android requires this exact name. createFromParcel forwards to the private constructor, and
     * newArray only sizes a Quote array.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Quote createFromParcel(Parcel in) {
            return new Quote(in);
        }

        public Quote[] newArray(int size) {
            return new Quote[size];
        }
    };
    private String credit, creditLink, date, lastModified, linkText, text, quoteType;
    /**
     * An int carried through the parcel right after the publish timestamp. It is zero until
     * setPush is called.
     */
    private int push;

    public Quote() {
    }

    /**
     * @return the credit
     */
    public final String getCredit() {
        return credit;
    }

    /**
     * @param credit
     *            the credit to set
     */
    public final void setCredit(final String credit) {
        this.credit = credit;
    }

    /**
     * @return the creditLink
     */
    public final String getCreditLink() {
        return creditLink;
    }

    /**
     * @param push
     *            the push to set
     */
    public final void setPush(final int push) {
        this.push = push;
    }

    /**
     * @param creditLink
     *            the creditLink to set
     */
    public final void setCreditLink(final String creditLink) {
        this.creditLink = creditLink;
    }

    /**
     * @return the date
     */
    public final String getDate() {
        return date;
    }

    /**
     * @param date
     *            the date to set
     */
    public final void setDate(final String date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are part of what writeToParcel writes.
        return 0;
    }

    /**
     * @param lastModified
     *            the lastModified to set
     */
    public final void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * @param linkText
     *            the linkText to set
     */
    public final void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    /**
     * @param text
     *            the text to set
     */
    public final void setText(String text) {
        this.text = text;
    }

    /**
     * @return the lastModified
     */
    public final String getLastModified() {
        return lastModified;
    }

    /**
     * @param quoteType
     *            the quoteType to set
     */
    public final void setQuoteType(String quoteType) {
        this.quoteType = quoteType;
    }

    /**
     * @return the linkText
     */
    public final String getLinkText() {
        return linkText;
    }

    /**
     * @return the push
     */
    public final int getPush() {
        return push;
    }

    /**
     * @return the text
     */
    public final String getText() {
        return text;
    }

    /**
     * @return the quoteType
     */
    public final String getQuoteType() {
        return quoteType;
    }

    @Override
    public String toString() {
        // Appends a bracketed list of "{ label, value }" entries to the inherited description; for
        // example, a push of 1 becomes "{ Push, 1 }, ". getSubtitle prints under Author and
        // getDisplayOrder under ID. The Type entry ends the list without a trailing separator.
        String out = super.toString();

        out += ", Content: [";

        out += String.format("{ %s, %s }", "Credit", credit) + ", ";
        out += String.format("{ %s, %s }", "CreditLink", creditLink) + ", ";
        out += String.format("{ %s, %s }", "Date", date) + ", ";
        out += String.format("{ %s, %s }", "LastModified", lastModified) + ", ";
        out += String.format("{ %s, %s }", "Link", getLink()) + ", ";
        out += String.format("{ %s, %s }", "LinkText", linkText) + ", ";
        out += String.format("{ %s, %s }", "PublishDate", getPublishedDate()) + ", ";
        out += String.format("{ %s, %s }", "Push", push) + ", ";
        out += String.format("{ %s, %s }", "Text", text) + ", ";
        out += String.format("{ %s, %s }", "QuoteType", quoteType) + ", ";
        out += String.format("{ %s, %s }", "Author", getSubtitle()) + ", ";
        out += String.format("{ %s, %s }", "ID", getDisplayOrder()) + ", ";
        out += String.format("{ %s, %s }", "Type", getType());

        out += "]";

        return out;
    }

    /**
     * Reads in lock-step with writeToParcel. link is the inherited field and is read fifth here.
     * The two ints, push and displayOrder, must be read with readInt at the same positions where
     * writeInt wrote them.
     */
    private Quote(Parcel in) {
        credit = in.readString();
        creditLink = in.readString();
        date = in.readString();
        lastModified = in.readString();
        link = in.readString();

        linkText = in.readString();

        // Parse errors are printed and ignored, so a bad timestamp leaves publishedDate unchanged
        // instead of failing the whole read.
        try {
            publishedDate = TimeHelper.parseTimestamp(in.readString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The threshold is the present time minus two years. A quote published two and a half
        // years ago is older and triggers Log.wtf; a recent one or a null date does not.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);

        // Log if the item is older than two years. For debugging purposes
        if (publishedDate != null && publishedDate.before(c.getTime())) {
            Log.wtf("", "This should not happen! " + publishedDate);
        }

        push = in.readInt();
        text = in.readString();
        quoteType = in.readString();

        subtitle = in.readString();
        displayOrder = in.readInt();

        // valueOf needs the exact enum constant name. An unknown name throws
        // IllegalArgumentException and the Quote is not created.
        type = HeartbeatTypes.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(credit);
        out.writeString(creditLink);
        out.writeString(date);
        out.writeString(lastModified);
        out.writeString(link);
        out.writeString(linkText);
        // TimeHelper formats the publish date as text so the constructor can parse it back at this
        // position.
        out.writeString(TimeHelper.formatTimestamp(publishedDate));
        out.writeInt(push);
        out.writeString(text);
        out.writeString(quoteType);
        out.writeString(subtitle);
        out.writeInt(displayOrder);
        // name() is called on type, so type must be non-null when the quote is written.
        out.writeString(type.name());
    }
}
