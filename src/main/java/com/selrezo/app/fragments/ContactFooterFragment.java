/*
 * Shows a footer with a remote image and three contact actions: a button that opens the first step
 * of posting a property, a label that opens the phone dialer, and a label that opens a chat in a
 * messaging app. onCreateView inflates the layout, fills the chat label's text with the support
 * phone and starts the image load. onActivityCreated runs after that, looks the views up again
 * through getView() and attaches the click listeners.
 */
package com.selrezo.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailStep1;
import com.selrezo.app.utilities.AppUtilities2;

public class ContactFooterFragment extends Fragment {
    private ImageView footerImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_footer, container, false);
        footerImage = (ImageView) view.findViewById(R.id.footer_image);
        TextView whatsAppLabel = (TextView) view.findViewById(R.id.whatsapp_label);
        // The label's layout text serves as the format string, so a placeholder such as %s in it
        // receives the support phone; text without a specifier comes back unchanged.
        whatsAppLabel.setText(String.format(whatsAppLabel.getText().toString(), AppUtilities2.getInstance().getCustomerSupportPhone()));
        // Glide loads the image asynchronously into footerImage, tied to this fragment's context.
        Glide.with(getContext()).load("https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/app_images%2Fic_post_property_footer.png?alt=media&token=YOUR_STORAGE_TOKEN").into(footerImage);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listeners are attached only when the view exists, which it does once onCreateView
        // has returned a view.
        if (getView() != null) {
            Button postButton = (Button) getView().findViewById(R.id.post_property);
            postButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    getActivity().startActivity(new Intent(getActivity(), NBPostPropertyDetailStep1.class));
                }
            });

            TextView callButton = (TextView) getView().findViewById(R.id.call_label);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The dialer opens only when isSimReady reports true; otherwise the tap does
                    // nothing.
                    if (AppUtilities2.isSimReady(getActivity())) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // With this flag the dial screen starts in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + "5550100123"));
                        startActivity(intent);
                    }
                }
            });

            TextView whatsAppButton = (TextView) getView().findViewById(R.id.whatsapp_label);
            whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // If the package is not installed, the tap does nothing.
                    if (AppUtilities2.isPackageInstalled2(getActivity(), "com.whatsapp")) {
                        String formattedString = "smsto:5550100456";
                        Uri uri = Uri.parse(formattedString);
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        // setPackage limits the send-to intent to that app, so the chooser is
                        // skipped.
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                    }
                }
            });
        }
    }
}
