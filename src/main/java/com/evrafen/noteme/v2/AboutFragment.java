/*
 * Shows the about screen: onCreateView inflates the layout, and once the host activity exists,
 * onActivityCreated fills in the installed version name and attaches click handlers to the
 * optional link and star views.
 */
package com.evrafen.noteme.v2;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrafen.noteme.v2.lib.DrawerHost;

public class AboutFragment extends DrawerHost {
    /**
     * Set in onAttach; every view lookup below goes through the activity rather than the
     * fragment's own view.
     */
    Activity activity;

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView version = (TextView)this.activity.findViewById(R.id.about_version);
        // Stays null if the package lookup throws, and then the version label reads "undef".
        PackageInfo pInfo = null;
        try {
            pInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
        } catch( Exception ex ) {
        }
        version.setText( pInfo == null ? "undef" : pInfo.versionName );

        TextView vk = (TextView)this.activity.findViewById(R.id.about_vk);
        // The link and star views are optional; if a layout lacks one, no handler is attached for
        // it.
        if (vk != null) {
            vk.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            vk.setOnClickListener(this.vkClickListener);
        }

        View star = this.activity.findViewById(R.id.about_star);
        if (star != null) {
            star.setOnClickListener(this.starClickListener);
        }
    }

    /**
     * Both listeners are created when the fragment is constructed, so they already exist when
     * onActivityCreated attaches them.
     */
    public View.OnClickListener vkClickListener = new VkClickListener( this );
    public View.OnClickListener starClickListener = new StarClickListener( this );

}
