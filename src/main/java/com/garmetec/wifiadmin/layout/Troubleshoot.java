/*
 * Runs a repeating ping loop on a Handler. The ping button stores the host and resets the counter
 * and results. The loop reposts pingRunnable, which pings, adds a row to the list shared with the
 * adapter, and posts itself again. Removing the callback, from the manual button or onDestroyView,
 * is the only thing that ends it.
 */
package com.garmetec.wifiadmin.layout;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.netinfo.PingResult;
import app.netinfo.PingResultAdapter;
import app.ping.Pinger;

import com.garmetec.wifiadmin.R;

import java.util.ArrayList;

/**
 * Pings the entered host every 2000 ms and lists each reply, until the manual button cancels the
 * loop or the user leaves the screen.
 */
public class Troubleshoot extends Fragment {

    public View rootView;
    public Button pingButton, manualButton;
    public EditText urlInput;
    public ListView resultList;
    public PingResultAdapter resultAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and added to in place and never
     * replaced.
     */
    public ArrayList<PingResult> results = new ArrayList<>();
    public String targetHost;
    /**
     * A Handler made without a Looper binds to the thread that creates the fragment, and
     * pingRunnable, including each ping, runs on that thread.
     */
    public Handler handler = new Handler();
    public int pingCount = 0;
    public String mode;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate( R.layout.troubleshoot, container, false);

        urlInput = ( EditText) rootView.findViewById( R.id.admintools_url);
        pingButton = ( Button) rootView.findViewById( R.id.admintools_pingbtn);
        manualButton = ( Button) rootView.findViewById( R.id.admintools_manbtn);
        resultList = ( ListView) rootView.findViewById( R.id.admintools_infolist);
        resultAdapter = new PingResultAdapter( getActivity(), results);
        resultList.setAdapter( resultAdapter);

        pingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                String target = urlInput.getText().toString().trim();
                // Emptiness is checked after trimming, so input of only spaces starts nothing.
                if (!target.isEmpty()) {
                    targetHost = target;
                    mode = "ping";
                    pingCount = 0;
                    results.clear();
                    // Removing before posting means a second click restarts the loop instead of
                    // running two loops at once. The first ping comes 2000 ms after the click.
                    handler.removeCallbacks( pingRunnable);
                    handler.postDelayed( pingRunnable, 2000);
                }
            }
        });

        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                handler.removeCallbacks( pingRunnable);
            }
        });

        setHasOptionsMenu( true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the screen ends the ping loop, as the manual button does.
        handler.removeCallbacks( pingRunnable);
    }

    public Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            // The count goes up on every run, including failed pings, so row numbers skip failed
            // attempts; for example, if the second ping fails, the rows read 1 and 3.
            pingCount++;
            if (mode.equals( "ping")) {
                Pinger pinger = new Pinger( targetHost, 1, 56, 200);
                if (pinger.ping()) {
                    // Output is parsed only after a ping succeeds, and only then is a row added.
                    pinger.parseOutput( pinger.reachable);
                    results.add( new PingResult( String.valueOf( pingCount), pinger.ipAddress, pinger.roundTripTime, pinger.hostName));
                    resultAdapter.notifyDataSetChanged();
                }
            } else if (mode.equals( "port")) {

            }
            // The run reposts itself whatever the result, so only removeCallbacks stops the loop.
            handler.postDelayed( this, 2000);
        }
    };

}
