package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mivoro.esc.R;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerRound;
import de.mivoro.esc.util.ESCApplication;

/** Adapter showing the {@link de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerParticipant}s
 * of a {@link de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerRound}. */
public final class MoodBarometerAdapter extends RecyclerView.Adapter<MoodBarometerAdapter.MoodBarometerViewHolder>
{
    /**
     * Looks up the title, image and vote badge views once per inflated row.
     */
    public static final class MoodBarometerViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public ImageView imageView;
        public ImageView badgeView;

        public MoodBarometerViewHolder(final View v)
        {
            super(v);
            this.titleView = (TextView) v.findViewById(R.id.mood_barometer_participant_title);
            this.imageView = (ImageView) v.findViewById(R.id.mood_barometer_participant_image);
            this.badgeView = (ImageView) v.findViewById(R.id.badge);
        }
    }

    MoodBarometerFragment clickHandler;

    /** the round this adapter is set up for. */
    MoodBarometerRound round;

    private ParticipantImageLoader imageLoader;

    private String stateKey;

    /**
     * A value of 0 means the shared title height has not been measured yet. Once measured, every
     * row uses it so all titles line up.
     */
    int textHeight = 0;

    public MoodBarometerAdapter(final MoodBarometerFragment clickHandler, final MoodBarometerRound round, final String stateKey)
    {
        this.clickHandler = clickHandler;
        this.round = round;
        this.stateKey = stateKey;
        this.imageLoader = ESCApplication.getImageLoader();
    }

    @Override
    public final MoodBarometerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final MoodBarometerViewHolder viewHolder = new MoodBarometerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mood_barometer_participant, parent, false));

        final TextView textView = viewHolder.titleView;
        // Only rows created before measurement get a pre-draw listener. Later rows take the stored
        // height directly.
        if (this.textHeight == 0)
        {
            /* calculate the correct text view size for fitting all artist names
             * (can be more than 1 line) */

            // use a vto pre-draw listener to get the textViews height
            textView.getViewTreeObserver().addOnPreDrawListener(new MoodBarometerPreDrawListener(this, textView));
        }
        else
        {
            // text view height has been already calculated, so use it
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.textHeight));
        }
        return viewHolder;
    }

    /** Returns the artist name at the given position with each space replaced by a line break.
     *
     * @param position position of the artist in the round's participants */
    final String getFormattedArtistName(final int position)
    {
        // Each space becomes a line break. For example, a name with two spaces takes three lines.
        return this.round.getParticipants().get(position).getArtistName().replaceAll(" ", "\n");
    }

    @Override
    public final void onBindViewHolder(final MoodBarometerViewHolder holder, int position)
    {
        // With no round or no participants, the row is left unbound.
        if (this.round == null || this.round.getParticipants() == null || this.round.getParticipants().size() == 0)
        {
            return;
        }

        // clamp position to the participant range
        if (position < 0)
        {
            position = 0;
        }
        if (position > this.round.getParticipants().size() - 1)
        {
            position = this.round.getParticipants().size() - 1;
        }

        holder.titleView.setText(this.getFormattedArtistName(position));
        this
                .imageLoader
                .loadImage(this.round.getParticipants().get(position).getActCode(), LiveUpdateLoader.ImageType.Mood_Barometer, holder.imageView, "");

        // badge
        if (this.clickHandler != null && VotingPreferences
                .hasVotedForArtist(this.clickHandler.getActivity(), this.stateKey, this.round.getPosition(),
                        this.round.getParticipants().get(position).getActCode().name()))
        {
            holder.badgeView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.badgeView.setVisibility(View.GONE);
        }

        // The listener keeps the clamped position, so a click opens the same participant the row
        // shows.
        holder.itemView.setOnClickListener(new MoodBarometerClickListener(this, position));
    }

    @Override
    public final int getItemCount()
    {
        // This returns 0 when there is no round or participant list, which matches the early
        // return in onBindViewHolder.
        return this.round == null || this.round.getParticipants() == null ? 0 : this.round.getParticipants().size();
    }
}
