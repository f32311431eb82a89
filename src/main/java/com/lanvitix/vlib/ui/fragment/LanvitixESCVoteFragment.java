/*
 * Runs the voting screen: it inflates the vote layout and sends clicks from the header buttons,
 * the popup menu and the vote wheel to one shared Clicker. A vote starts a network request with a
 * VoteCallback and shows a blocking progress dialog, which is hidden when the request completes or
 * the fragment pauses. On success the share data and the vote are stored and the my-votes screen
 * opens. Failures become dialogs or toasts in showError. Child screens are swapped into one of two
 * containers under the tag "child", and back presses are passed to that child.
 */
package com.lanvitix.vlib.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanvitix.vlib.LanvitixVote;
import com.lanvitix.vlib.R;
import com.lanvitix.vlib.db.SharedHelper;
import com.lanvitix.vlib.db.Vote;
import com.lanvitix.vlib.net.Callback;
import com.lanvitix.vlib.net.NetException;
import com.lanvitix.vlib.ui.activity.LanvitixESCStreamActivity;
import com.lanvitix.vlib.ui.views.WheelView;
import com.lanvitix.vlib.util.AppStartHelper;

public class LanvitixESCVoteFragment extends LanvitixESCBaseFragment {

    /**
     * Set by showProgress and cleared by hideProgress; null means no dialog is on screen.
     */
    private ProgressDialog progressDialog;
    /**
     * One instance listens to every button, the popup menu and the wheel, so all input reaches the
     * same dispatch code.
     */
    private Clicker clicker = new Clicker();

    /**
     * Each call returns a new fragment, typed as the base class.
     */
    public static LanvitixESCBaseFragment getInstance() {
        return new LanvitixESCVoteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.esc_fragment_lanvitix_vote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WheelView wheelView = view.findViewById(R.id.vote_wheel);

        View appLogo = view.findViewById(R.id.lanvitix_logo);
        View chronogyButton = view.findViewById(R.id.btn_color_car);
        View moreButton = view.findViewById(R.id.btn_dots);
        View streamButton = view.findViewById(R.id.btn_stream);
        View myVotesButton = view.findViewById(R.id.btn_my_votes);

        appLogo.setOnClickListener(clicker);
        chronogyButton.setOnClickListener(clicker);
        moreButton.setOnClickListener(clicker);
        streamButton.setOnClickListener(clicker);
        myVotesButton.setOnClickListener(clicker);

        wheelView.setOnVoteListener(clicker);

        // The count is read before onSplashStart records this start, so the full-screen intro
        // appears only when no earlier start was recorded.
        if (AppStartHelper.getSplashStartCount(getActivity()) < 1) {
            showChildFragment(LanvitixESCIntroFragment.getInstance(), R.id.child_container_full);
        }

        AppStartHelper.onSplashStart(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from outliving the screen; a later onComplete then
        // finds the field null and does nothing.
        hideProgress();
    }

    private void showProgress(){
        // Each call builds a new dialog and overwrites the field, so hideProgress can dismiss only
        // the latest one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        // Not cancelable, so the user can't dismiss it while the vote request is running.
        progressDialog.setCancelable(false);
    }

    private void hideProgress(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Checks run in a fixed order: the two NetException type suffixes open dialogs, then any
     * message is toasted, then code 500 gets the server-crash toast; everything else falls through
     * to the no-internet toast. Example: a NetException with type "x", a null message and code 404
     * ends in the no-internet toast.
     */
    private void showError(Throwable throwable) {
        if (throwable instanceof NetException){
            final String type = ((NetException) throwable).getType();
            if (type.endsWith("already_voted")){
                showAlreadyDialog();
                return;
            }else if (type.endsWith("no_voting_window")) {
                showNoVotingDialog();
                return;
            } else if (throwable.getMessage() != null){
                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }else if (((NetException) throwable).getCode() == 500){
                Toast.makeText(getActivity(), R.string.lanvitix_error_server_crashed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(getActivity(), R.string.lanvitix_error_no_internet, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onBackPressed() {
        // Back handling goes to whichever fragment holds the "child" tag; false means no child is
        // shown, and the caller handles the press.
        LanvitixESCBaseFragment current = (LanvitixESCBaseFragment) getChildFragmentManager().findFragmentByTag("child");
        if (current != null){
            return current.onBackPressed();
        }
        return false;
    }

    private void showNoVotingDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.lanvitix_no_voting_window)
                .setPositiveButton("Ok", null).create().show();
    }

    private void showAlreadyDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.lanvitix_already_voted)
                .setPositiveButton("Ok", null).create().show();
    }

    /**
     * Handles the reply to a vote request; onComplete removes the progress dialog that onVote
     * opened.
     */
    class VoteCallback extends Callback<Vote>{
        @Override
        public void onSuccess(Vote vote) {
            // A reply that arrives but is marked as an error gets the server-crash toast, and
            // nothing is stored.
            if (vote.isError()){
                Toast.makeText(getActivity(), R.string.lanvitix_error_server_crashed, Toast.LENGTH_SHORT).show();
            }else {
                // The event title and share URL are stored, the vote is saved, and then the
                // my-votes screen replaces the current child.
                SharedHelper.updateData(getActivity(), vote.getEventTitle(), vote.getShareUrl());
                LanvitixVote.get().getDatabaseManager().saveVote(vote);
                showChildFragment(LanvitixESCMyVotesFragment.getInstance());
            }
        }

        @Override
        public void onError(Throwable throwable) {
            showError(throwable);
        }

        @Override
        public void onComplete() {
            hideProgress();
        }
    }

    /**
     * Regular child screens use child_container; the intro uses child_container_full instead.
     */
    private void showChildFragment(Fragment f){
        showChildFragment(f, R.id.child_container);
    }

    private void showChildFragment(Fragment f, int id){
        // The new child slides in from the bottom with no exit animation, and it replaces whatever
        // was in that container under the shared tag "child".
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_in_bottom, 0)
                .replace(id, f, "child")
                .commit();
    }

    class Clicker implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, WheelView.OnVoteListener {

        @Override
        public void onClick(View v) {
            // Dispatch is by view id, so each listened view must keep the id matched here.
            int id = v.getId();
            if (id == R.id.lanvitix_logo){
                // the logo has no action
            } else if (id == R.id.btn_color_car){
                // Opens the URI stored in the lanvitix_btn_chronogy string in whichever app
                // handles ACTION_VIEW.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.lanvitix_btn_chronogy)));
                startActivity(intent);
            }else if (id == R.id.btn_dots){
                // Opens the intro again, full-screen, the same way the first-launch check does.
                showChildFragment(LanvitixESCIntroFragment.getInstance(), R.id.child_container_full);
            }else if (id == R.id.btn_stream){
                LanvitixESCStreamActivity.start(getActivity());
            }  else if (id == R.id.btn_my_votes){
                showChildFragment(LanvitixESCMyVotesFragment.getInstance());
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the info item is handled, and false is returned in every case, so the click is
            // not reported as consumed.
            int id = item.getItemId();
            if (id == R.id.info){
                showChildFragment(LanvitixESCInfoFragment.getInstance());
            }
            return false;
        }

        @Override
        public void onVote(int vote, String color) {
            // The request is started before the dialog is shown; each vote gets its own callback
            // instance.
            LanvitixVote.get().getNetManager().vote(vote, new VoteCallback());
            showProgress();
        }
    }
}
