/*
 * Shows one property as a tappable card. newInstance stores position, scale, blur flag and the
 * property in the fragment arguments, and onCreateView reads them back to fill the title, locality
 * and image and to scale the root layout. Tapping the card opens the property detail screen with
 * the same property.
 */
package com.selrezo.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBManagePropertyLanding;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.MyLinearLayout;

public class PropertyCardFragment extends Fragment {

    public static Fragment newInstance(NBManagePropertyLanding context, int pos, PropertyItem property,
                                       float scale, boolean IsBlured) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("IsBlured", IsBlured);
        b.putSerializable("property", property);
        // Fragment.instantiate attaches the bundle as the fragment's arguments, so the values are
        // kept when the fragment is recreated.
        return Fragment.instantiate(context, PropertyCardFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No view is made when there is no container to place it in.
        if (container == null) {
            return null;
        }

        LinearLayout l = (LinearLayout) inflater
                .inflate(R.layout.nb_fragment_land_prop_card, container, false);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashLogger.logError("jordan", "clicked on landing prop");
                Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                Bundle bundle = new Bundle();
                // Passes the property straight from the arguments, the same object read below.
                bundle.putSerializable("property", getArguments().getSerializable("property"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        PropertyItem property = (PropertyItem) getArguments().getSerializable("property");
        TextView title = (TextView) l.findViewById(R.id.landProp_title);
        TextView locality = (TextView) l.findViewById(R.id.landProp_locality);
        ImageView landingImpPropImage = (ImageView) l.findViewById(R.id.landing_ImpPropImage);

        String shortlocality = property.getLocality();

        // Keeps the text before the first " in ": "Plot in Sector 5" becomes "Plot", and a title
        // without it is shown whole.
        title.setText(property.getTitle().split(" in ")[0]);
        locality.setText(shortlocality);
        // With a thumbnail, Glide loads the large image and shows the property type image while
        // loading and on failure; without one, the type image is set directly. The application
        // context ties the load to the app rather than to this fragment.
        if (!TextUtils.isEmpty(property.getThumbnail())) {
            Glide.with(AppController.getInstance().getApplicationContext())
                    .setDefaultRequestOptions(new RequestOptions().error(property.getTypeImage())
                            .placeholder(property.getTypeImage())
                    ).load(property.getPropertyImage(PropertyItem.ImageType.LARGE)).into(landingImpPropImage);
        } else {
            landingImpPropImage.setImageResource(property.getTypeImage());
        }


        MyLinearLayout root = (MyLinearLayout) l.findViewById(R.id.root);
        // The scale passed to newInstance is applied to both axes of the root layout.
        float scale = getArguments().getFloat("scale");
        root.setScaleBoth(scale);

        getArguments().getBoolean("IsBlured");

        return l;
    }
}
