/*
 * Binds a list of NBEnquiries into rows that show an enquirer's contact details, the property
 * image, title and rent, and a spinner of feedback reasons. Each row shows either a pending layout
 * or a feedback layout, based on the enquiry's feedback flag. Taps can open the dialer or an email
 * chooser. Picking a reason, or tapping remove, updates the enquiry and adds to or removes from
 * AppController's descriptionText map, keyed by contact id. It then rewrites the host activity's
 * title and subtitle. The host must be an NBFeedbackContactOwnerActivity, whose userInteracted
 * flag decides whether a spinner selection counts.
 */
package com.selrezo.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBFeedbackContactOwnerActivity;
import com.selrezo.app.models.NBEnquiries;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.text.DecimalFormat;
import java.util.List;

public class ContactOwnerEnquiryAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<NBEnquiries> enquiries;
    /**
     * Rebuilt for each newly inflated row and handed to that row's spinner; the field only keeps
     * the most recent one.
     */
    ArrayAdapter<String> spinnerAdapter;
    /**
     * Holds the row bound last and is reassigned on every getView call, so the click listeners
     * look enquiries up by position instead of through it.
     */
    ContactOwnerEnquiryAdapter.EnquiryViewHolder holder = null;

    /**
     * Keeps the caller's list itself, so flag and reason changes made by the listeners are visible
     * through the caller's list too.
     */
    public ContactOwnerEnquiryAdapter(Activity activity, List<NBEnquiries> enquiries) {
        this.activity = activity;
        this.enquiries = enquiries;
    }

    private void initSpinner() {

    }

    @Override
    public int getCount() {
        return enquiries.size();
    }

    @Override
    public Object getItem(int location) {
        return enquiries.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id does not follow an enquiry if the list is
        // reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched lazily on the first bind and reused for every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        }

        // A new row is inflated and its views looked up once; recycled rows get their holder back
        // from the view's tag.
        if (convertView == null) {
            holder = new ContactOwnerEnquiryAdapter.EnquiryViewHolder();
            convertView = inflater.inflate(R.layout.nb_enquiry_item_row, null);

            holder.pendingLayout = convertView.findViewById(R.id.pending_contact_owner_layout);
            holder.feedbackLayout = convertView.findViewById(R.id.completed_contact_owner_layout);
            holder.propertyImageView = convertView.findViewById(R.id.property_name);
            holder.nameView = convertView.findViewById(R.id.tenant_name);
            holder.removeButton = convertView.findViewById(R.id.remove_button);
            holder.phoneView = convertView.findViewById(R.id.tenant_phone);
            holder.emailView = convertView.findViewById(R.id.tenant_email);
            holder.propertyTitleView = convertView.findViewById(R.id.property_title);
            holder.feedbackCountView = convertView.findViewById(R.id.feedback_count);
            holder.locationView = convertView.findViewById(R.id.tenant_location);
            holder.rentView = convertView.findViewById(R.id.tenant_rent);
            holder.callButton = convertView.findViewById(R.id.call_button);
            holder.emailButton = convertView.findViewById(R.id.email_button);
            holder.reasonSpinner = convertView.findViewById(R.id.feedback_spinner);

            holder.reasonSpinner.setBackgroundResource(R.drawable.spinner_outline_bg_selector);

            // The spinner entries come from AppController's isShareEnabled list, and their order
            // defines the positions that onItemSelected maps to status strings.
            spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, AppController.getInstance().isShareEnabled);

            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.reasonSpinner.setAdapter(spinnerAdapter);
            // Starts at the first entry; the bind further down moves it to the enquiry's stored
            // reason position.
            holder.reasonSpinner.setSelection(0);

            initSpinner();

            convertView.setTag(holder);
        } else {
            holder = (ContactOwnerEnquiryAdapter.EnquiryViewHolder) convertView.getTag();
        }

        NBEnquiries enquiry = enquiries.get(position);

        holder.nameView.setText(enquiries.get(position).getName());

        holder.phoneView.setText(enquiries.get(position).getPhone());
        holder.emailView.setText(enquiries.get(position).getEmail());
        holder.propertyTitleView.setText(enquiries.get(position).getPropertyTitle());

        // The rent is shown with a trailing comma appended to it.
        holder.rentView.setText(enquiries.get(position).getPropertyRent() + ",");

        // With no image URL, any Glide load on the view is cleared and the drawable removed, so a
        // recycled row does not keep the previous enquiry's photo.
        if (!TextUtils.isEmpty(enquiries.get(position).getImageUrl())) {
            String imageUrl = enquiries.get(position).getImageUrl();
            Glide.with(activity).load(imageUrl).into(holder.propertyImageView);
        } else {
            Glide.with(activity).clear(holder.propertyImageView);
            holder.propertyImageView.setImageDrawable(null);
        }

        // This programmatic selection can also fire onItemSelected, which ignores it unless the
        // activity's userInteracted flag is set.
        holder.reasonSpinner.setSelection(enquiries.get(position).getFeedbackReasonPosition());

        // A blank title hides both the title and the rent; getPropertyTitle must not return null
        // here, because equals is called on its result.
        if (enquiries.get(position).getPropertyTitle().equals("")) {
            holder.propertyTitleView.setVisibility(View.GONE);
            holder.rentView.setVisibility(View.GONE);
        } else {
            holder.propertyTitleView.setVisibility(View.VISIBLE);
            holder.rentView.setVisibility(View.VISIBLE);
        }

        // Exactly one of the two layouts is visible, chosen by the enquiry's feedback flag.
        if (enquiries.get(position).isFeedbackProvided()) {
            holder.feedbackLayout.setVisibility(View.VISIBLE);
            holder.pendingLayout.setVisibility(View.GONE);
        } else {
            holder.feedbackLayout.setVisibility(View.GONE);
            holder.pendingLayout.setVisibility(View.VISIBLE);
        }

        // Tapping the image marks feedback as given without storing a reason, and the refresh
        // switches this row to its feedback layout.
        holder.propertyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashLogger.logError("tester", "click on propertyimage " + position);
                enquiries.get(position).setFeedbackProvided(true);
                notifyDataSetChanged();
            }
        });

        // Undoes a report by clearing the flag, dropping the contact's entry from descriptionText
        // and rewriting both header lines with the new map size; for example, with three reported
        // contacts, removing one makes both lines show 2.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                enquiries.get(position).setFeedbackProvided(false);
                AppController.getInstance().descriptionText.remove(enquiries.get(position).getContactId());

                // This count is only formatted and logged; with the "#.#" pattern and English
                // symbols, a size of 2 gives "2".
                double f = AppController.getInstance().descriptionText.size();
                DecimalFormat format = new DecimalFormat("#.#", AppUtilities2.getEnglishFormatSymbols());
                String commaFormatString = format.format(f);
                CrashLogger.logError("tester", "format.format(f)-- " + commaFormatString);


                ((NBFeedbackContactOwnerActivity) activity).titleText.setText("Feedbacks Reported :" + (AppController.getInstance().descriptionText.size()));
                ((NBFeedbackContactOwnerActivity) activity).subtitleText.setText("Free Contacts Available :" + (AppController.getInstance().descriptionText.size()));
                notifyDataSetChanged();
            }
        });
        // The phone text and the call button both open the dialer prefilled with the number,
        // without placing the call.
        holder.phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + enquiries.get(position).getPhone()));
                activity.startActivity(callIntent);
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + enquiries.get(position).getPhone()));
                activity.startActivity(callIntent);
            }
        });
        // Opens a chooser for a plain-text email addressed to the enquirer, with the property
        // title as the subject.
        holder.emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"" + enquiries.get(position).getEmail()});
                email.putExtra(Intent.EXTRA_SUBJECT, enquiries.get(position).getPropertyTitle());
                activity.startActivity(Intent.createChooser(email, "Send email..."));

            }
        });

        holder.reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
                String tempDescriptionText = "";

                CrashLogger.logError("tester", "ContactOwner adapter onItemSelected selectedPosition " + position+" "+selectedPosition+" "+((NBFeedbackContactOwnerActivity) activity).userInteracted);
                // A selection is recorded only after the user touched the spinner, and never for
                // the entry at position 0; the flag is reset below, so each touch records at most
                // one choice.
                if(((NBFeedbackContactOwnerActivity) activity).userInteracted && selectedPosition > 0) {
                    adapterView.setSelection(selectedPosition);
                    enquiries.get(position).setFeedbackProvided(true);
                    enquiries.get(position).setFeedbackReasonPosition(selectedPosition);

                    // Rows rebound after this refresh call setSelection again, which re-enters
                    // this listener; clearing userInteracted right after makes those calls be
                    // ignored.
                    notifyDataSetChanged();
                    ((NBFeedbackContactOwnerActivity) activity).userInteracted = false;

                    // Maps the chosen reason to the status sent for this contact
                    switch (selectedPosition) {
                        // The guard above lets only positions 1 and up in, so any position above 4
                        // leaves the empty string as the status.
                        case 0:
                            tempDescriptionText = "NONE";
                            break;
                        case 1:
                            tempDescriptionText = "NOT_INTERESTED";
                            break;
                        case 2:
                            tempDescriptionText = "IN_PROGRESS";

                            break;
                        case 3:
                            tempDescriptionText = "RENTED_OUT";

                            break;
                        case 4:
                            tempDescriptionText = "NOT_REACHABLE";

                            break;
                    }

                    // Putting under the contact id replaces any earlier reason for the same
                    // contact, so changing a reason does not raise the count.
                    AppController.getInstance().descriptionText.put(enquiries.get(position).getContactId(), tempDescriptionText);

                    // Half the map size is only formatted and logged; for example, three entries
                    // give 1.5, printed as "1.5".
                    double f = AppController.getInstance().descriptionText.size() / 2.0;
                    DecimalFormat format = new DecimalFormat("#.#", AppUtilities2.getEnglishFormatSymbols());
                    String commaFormatString = format.format(f);
                    CrashLogger.logError("tester", "format.format(f)-- " + commaFormatString);

                    ((NBFeedbackContactOwnerActivity) activity).titleText.setText("Feedbacks Reported :" + (AppController.getInstance().descriptionText.size()));
                    ((NBFeedbackContactOwnerActivity) activity).subtitleText.setText("Free Contacts Available :" + (AppController.getInstance().descriptionText.size()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same email action as tapping the address text above.
        holder.emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"" + enquiries.get(position).getEmail()});
                email.putExtra(Intent.EXTRA_SUBJECT, enquiries.get(position).getPropertyTitle());

                activity.startActivity(Intent.createChooser(email, "Send email..."));

            }
        });
        return convertView;
    }

    /**
     * Caches one row's view references; each instance is stored as its row's tag.
     */
    private static class EnquiryViewHolder {
        TextView nameView, phoneView, emailView, propertyTitleView, rentView, locationView, removeButton, feedbackCountView;
        ImageView propertyImageView, callButton, emailButton;
        RelativeLayout feedbackLayout, pendingLayout;
        Spinner reasonSpinner;
    }
}
