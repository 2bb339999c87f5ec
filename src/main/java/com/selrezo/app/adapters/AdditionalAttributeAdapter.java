/*
 * Renders a list of AdditionalAttributeData entries as a form in a RecyclerView, with one row per
 * attribute and a row layout picked from the attribute's component type id. Binding copies each
 * attribute's label and stored selection into that row's widgets. Widget callbacks write the
 * user's choice back into the same attribute objects, either as one String through setSingleValue
 * or as a HashSet of Strings through setMultipleValue. Every such write ends with
 * listener.refresh(false), and the checkbox and radio rows also call notifyItemChanged so the row
 * is rebuilt from the stored value. Date and time picking, refreshing and closing are handed to
 * the AttributeActionListener given to the constructor, which receives the attribute key and the
 * adapter position.
 */
package com.selrezo.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.AdditionalAttributeData;
import com.selrezo.app.models.AdditionalAttributeOptions;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.FlowRadioGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Three methods branch on ComponentType: getItemViewType, onCreateViewHolder and onBindViewHolder.
 * They must stay in step, because binding casts the holder to the class that was created for that
 * type id. A new component type therefore needs a matching branch in both onCreateViewHolder and
 * onBindViewHolder, or the cast fails.
 */
public class AdditionalAttributeAdapter extends RecyclerView.Adapter
{

    private static final String TAG = "com.selrezo.app.adapters.k";
    /**
     * Used to build the radio buttons and checkboxes, to resolve the text colours and to create
     * the spinner adapter; row layouts are inflated with the parent's context instead.
     */
    private Context context;
    /**
     * Held by reference, so positions index straight into the caller's list and every
     * setSelectedValues call changes the caller's attribute objects.
     */
    private List<AdditionalAttributeData> attributes;
    /**
     * Receives the picker clicks, the close request and a refresh(false) after every stored
     * change.
     */
    private AttributeActionListener listener;
    /**
     * Holds the header row's FlowLayout once a header has been bound at adapter position 0, and
     * stays null until that happens.
     */
    private FlowLayout flowLayout = null;

    /**
     * No argument is checked here; a null list fails in getItemCount, and a null listener fails on
     * the first click or write that reaches it.
     */
    public AdditionalAttributeAdapter(Context context, List<AdditionalAttributeData> attributes, AttributeActionListener listener)
    {
        this.context = context;
        this.attributes = attributes;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return attributes.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        try
        {
            // A null attribute or a null component type throws here; the exception is logged and
            // -1 is returned as the view type.
            return attributes.get(position).getComponentType().getId();
        }
        catch (Exception e)
        {
            CrashLogger.logException(e);
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        AdditionalAttributeData attribute = attributes.get(position);
        // A null entry returns before anything is set, so a recycled holder keeps showing the row
        // it showed before.
        if (attribute == null)
            return;
        String key = attribute.getKey();
        String displayValue = attribute.getDisplayValue();
        // Only this derived label carries the suffix, so a mandatory "Email" shows as "Email *".
        // The header, TEXTVIEW and time slot rows use getDisplayValue directly and never show the
        // asterisk.
        if (attribute.isMandatory())
            displayValue = displayValue + " *";

        if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.HEADER)
        {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // Only a header bound at adapter position 0 hands its FlowLayout to the adapter field;
            // a header at any other position is bound without it.
            if (holder.getAdapterPosition() == 0)
            {
                flowLayout = viewHolder.flowLayout;
            }
            // A null label leaves the title text that a recycled holder already had.
            if (attribute.getDisplayValue() != null)
                viewHolder.titleView.setText(attribute.getDisplayValue());
        }
        else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.EDITTEXT_SINGLE_LINE || attribute.getComponentType() == AdditionalAttributeData.ComponentType.EDITTEXT_MULTIPLE_LINE || attribute.getComponentType() == AdditionalAttributeData.ComponentType.EDITTEXT_NUMBER)
        {
            EditTextViewHolder viewHolder = (EditTextViewHolder) holder;
            viewHolder.titleView.setText(displayValue);
            // Each input row tags its title with the attribute key.
            viewHolder.titleView.setTag(key);
            // The watcher must learn its row before setText runs below, because setText fires
            // onTextChanged. Without this step, the text shown for this row would be stored into
            // whichever row the recycled holder showed last.
            viewHolder.watcher.setPosition(viewHolder.getAdapterPosition());

            CrashLogger.logInfo(TAG, "EditText key:" + key + " " + attribute.getInputType() + " " + attribute.isMandatory());

            // All three text kinds share one holder class and layout, so each bind sets the input
            // type and line counts again rather than relying on what the holder had.
            if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.EDITTEXT_NUMBER)
            {
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                viewHolder.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                viewHolder.editText.setLines(1);
                viewHolder.editText.setMaxLines(1);
            }
            else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.EDITTEXT_MULTIPLE_LINE)
            {
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                viewHolder.editText.setLines(5);
                viewHolder.editText.setMaxLines(5);
            }
            else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.EDITTEXT_SINGLE_LINE)
            {
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                viewHolder.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                viewHolder.editText.setLines(1);
                viewHolder.editText.setMaxLines(1);
            }


            // Both setText calls fire the watcher, so binding writes the shown text, trimmed, back
            // into the attribute and calls refresh(false). A selection that is not a String is
            // therefore replaced by an empty string.
            if (attribute.getSelectedValues() != null && attribute.getSelectedValues() instanceof String)
            {
                viewHolder.editText.setText((String) attribute.getSelectedValues());
            }
            else
            {
                viewHolder.editText.setText("");
            }
        }
        else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.DATEPICKER)
        {
            DatePickerViewHolder viewHolder = (DatePickerViewHolder) holder;
            viewHolder.titleView.setText(displayValue);
            viewHolder.titleView.setTag(key);

            // The radio button serves as the value display. It is checked only when a date is
            // stored, and its tag carries that String or null.
            if (attribute.getSelectedValues() != null && attribute.getSelectedValues() instanceof String)
            {
                viewHolder.radioButton.setText((String) attribute.getSelectedValues());
                viewHolder.radioButton.setTag(attribute.getSelectedValues());
                viewHolder.radioButton.setChecked(true);
            }
            else
            {
                viewHolder.radioButton.setChecked(false);
                // Placeholder shown while no String value is stored.
                viewHolder.radioButton.setText("Pick a date");
                viewHolder.radioButton.setTag(null);
            }
        }
        else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.TIMEPICKER)
        {
            TimePickerViewHolder viewHolder = (TimePickerViewHolder) holder;
            viewHolder.titleView.setText(displayValue);
            viewHolder.titleView.setTag(attribute.getKey());
            // Same scheme as the date row: checked with the value and tag when a String is stored,
            // otherwise unchecked with a placeholder and a null tag.
            if (attribute.getSelectedValues() != null && attribute.getSelectedValues() instanceof String)
            {
                viewHolder.radioButton.setText((String) attribute.getSelectedValues());
                viewHolder.radioButton.setTag(attribute.getSelectedValues());
                viewHolder.radioButton.setChecked(true);
            }
            else
            {
                viewHolder.radioButton.setChecked(false);
                viewHolder.radioButton.setText("Pick a time");
                viewHolder.radioButton.setTag(null);
            }

        }
        else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.RADIOBUTTON)
        {

            CrashLogger.logInfo(TAG, "inside OnBindViewHolder radioButton " + attribute.getKey());
            RadioButtonViewHolder viewHolder = (RadioButtonViewHolder) holder;
            viewHolder.titleView.setText(displayValue);
            viewHolder.titleView.setTag(attribute.getKey());

            // The group is rebuilt when options exist, and emptied otherwise.
            if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.RADIOBUTTON && attribute.getOptions() != null && attribute.getOptions().size() > 0)
            {
                // Rebuilds every button from the options and checks the one matching the stored
                // value.
                initRadioButtons(attribute.getOptions(), viewHolder);
            }
            else
            {
                viewHolder.radioGroup.clearCheck();
                viewHolder.radioGroup.removeAllViews();
            }

        }
        else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.CHECKBOX)
        {
            CheckBoxViewHolder viewHolder = (CheckBoxViewHolder) holder;
            viewHolder.titleView.setText(displayValue);
            viewHolder.titleView.setTag(attribute.getKey());

            // When options are null or empty nothing is cleared here, so the flow layout keeps the
            // views it already held.
            if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.CHECKBOX && attribute.getOptions() != null && attribute.getOptions().size() > 0)
            {
                initCheckBoxes(attribute.getOptions(), viewHolder.flowLayout, viewHolder.getAdapterPosition());
            }
        }
        else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.DROPDOWN)
        {
            DropdownViewHolder viewHolder = (DropdownViewHolder) holder;
            viewHolder.titleView.setText(displayValue);
            viewHolder.titleView.setTag(attribute.getKey());

            initDropdown(viewHolder, attribute);

        }
        else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.TEXTVIEW)
        {
            TextViewHolder viewHolder = (TextViewHolder) holder;
            if (attribute.getDisplayValue() != null)
                viewHolder.textView.setText(attribute.getDisplayValue());
        }
        else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.TIME_SLOT)
        {
            TimeSlotViewHolder viewHolder = (TimeSlotViewHolder) holder;
            viewHolder.titleView.setText(attribute.getDisplayValue());
            // The bind position is passed along, but the callbacks set up in initTimeSlot read the
            // holder's live adapter position when they fire.
            initTimeSlot(viewHolder, attribute, position);
        }
        else if (attribute.getComponentType() == AdditionalAttributeData.ComponentType.TIME_SLOT_MULTIPLE)
        {
            MultipleTimeSlotViewHolder viewHolder = (MultipleTimeSlotViewHolder) holder;
            viewHolder.titleView.setText(attribute.getDisplayValue());
            initMultipleTimeSlot(viewHolder, attribute, position);
        }


    }

    /**
     * Fills the spinner with the option labels behind a hint entry at position 0, restores the
     * stored value, and stores a new value only after the user has touched the spinner. The labels
     * and values are read from the same options list, so their indices line up with the spinner
     * positions minus one.
     */
    private void initDropdown(DropdownViewHolder viewHolder, AdditionalAttributeData attribute)
    {
        try
        {
            // A null options list throws in the loop below; the exception is caught and logged,
            // and the spinner keeps its previous adapter and listeners.
            List<AdditionalAttributeOptions> optionsList = attribute.getOptions();
            List<String> displayValues = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (AdditionalAttributeOptions option : optionsList)
            {
                displayValues.add(option.getDisplayValue());
                values.add(option.getValue());
            }

            // The hint is built from the raw label without the mandatory suffix, so a "Colour" row
            // shows "Select Colour".
            HintSpinnerAdapter hintSpinnerAdapter = new HintSpinnerAdapter(context,
                    R.layout.spinner_item, displayValues,
                    "Select " + attribute.getDisplayValue());

            viewHolder.spinner.setAdapter(hintSpinnerAdapter);

            if (attribute.getSelectedValues() != null && attribute.getSelectedValues() instanceof String
                    && values.contains((String) attribute.getSelectedValues()))
            {
                // Option index i sits at spinner position i + 1 because of the hint. For stored
                // "b" in values [a, b, c], indexOf gives 1 and the spinner selects position 2.
                viewHolder.spinner.setSelection(values.indexOf(attribute.getSelectedValues()) + 1);
            }
            else
                viewHolder.spinner.setSelection(0, false);

            // A one-element array lets both anonymous listeners share a flag they can change. It
            // is created fresh on each bind, so a recycled spinner starts as untouched.
            final boolean[] userSelect = {false};
            viewHolder.spinner.setOnTouchListener(new View.OnTouchListener()
            {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    String key = attributes.get(viewHolder.getAdapterPosition()).getKey();
                    CrashLogger.logInfo(TAG, "onItemSelected position: onTouch " + key);
                    userSelect[0] = true;
                    // Returning false lets the spinner still handle the touch and open its list.
                    return false;
                }
            });

            viewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    String key = attributes.get(viewHolder.getAdapterPosition()).getKey();
                    CrashLogger.logInfo(TAG, "onItemSelected position: " + position + " " + userSelect[0] + " " + key);
                    // Selections made by setSelection before any touch, and the hint at position
                    // 0, are never stored.
                    if (userSelect[0] && position != 0)
                    {
                        // Spinner position p maps back to optionsList index p - 1, the same offset
                        // used when restoring.
                        setSingleValue(viewHolder.getAdapterPosition(), optionsList.get(position - 1).getValue());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }
        catch (Exception e)
        {
            CrashLogger.logException(e);
        }
    }

    /**
     * Treats six fixed RadioButtons spread over two RadioGroups as one choice. Checking a button
     * in either group clears the other group and stores the checked button's text.
     */
    private void initTimeSlot(TimeSlotViewHolder viewHolder, AdditionalAttributeData attribute, int position)
    {
        try
        {
            // Guards against re-entry while the other group is being cleared
            final boolean[] isFirstGroupSelected = {true};
            viewHolder.group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    CrashLogger.logInfo(TAG, "inside rgTime1 checkChangeListener " + checkedId + " " + isFirstGroupSelected[0]);
                    // A checkedId of -1 is what clearCheck reports; skipping it keeps a clear from
                    // erasing the stored value.
                    if (checkedId != -1 && isFirstGroupSelected[0])
                    {
                        isFirstGroupSelected[0] = false;
                        viewHolder.group2.clearCheck();
                        RadioButton selectedRB = group.findViewById(checkedId);
                        // The button's displayed text is what is stored, and the restore below
                        // matches on that same text.
                        setSingleValue(viewHolder.getAdapterPosition(), selectedRB.getText().toString());
                    }
                    isFirstGroupSelected[0] = true;
                }
            });
            viewHolder.group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    CrashLogger.logInfo(TAG, "inside rgTime2 checkChangeListener " + checkedId + " " + isFirstGroupSelected[0]);
                    if (checkedId != -1 && isFirstGroupSelected[0])
                    {
                        isFirstGroupSelected[0] = false;
                        viewHolder.group1.clearCheck();
                        RadioButton selectedRB = group.findViewById(checkedId);
                        setSingleValue(viewHolder.getAdapterPosition(), selectedRB.getText().toString());
                    }
                    isFirstGroupSelected[0] = true;
                }
            });

            // The listeners are already attached, so these clears call them with -1, which they
            // ignore; a recycled holder starts with nothing checked.
            viewHolder.group1.clearCheck();
            viewHolder.group2.clearCheck();

            // A null or blank selection returns after the listeners are set and both groups are
            // cleared. A selection that is not a String throws ClassCastException here, and it is
            // caught and logged below.
            if (attribute == null || attribute.getSelectedValues() == null
                    || ((String) attribute.getSelectedValues()).trim().isEmpty())
                return;

            String value = ((String) attribute.getSelectedValues()).trim();

            // The stored value is compared with each button's text in order, and the first match
            // wins. A value that matches no label leaves both groups unchecked. Checking a button
            // fires its group's listener, which writes the same label back through setSingleValue
            // and calls refresh(false).
            if (value.equals(viewHolder.option1.getText().toString()))
            {
                viewHolder.option1.setChecked(true);
            }
            else if (value.equals(viewHolder.option2.getText().toString()))
            {
                viewHolder.option2.setChecked(true);
            }
            else if (value.equals(viewHolder.option3.getText().toString()))
            {
                viewHolder.option3.setChecked(true);
            }
            else if (value.equals(viewHolder.option4.getText().toString()))
            {
                viewHolder.option4.setChecked(true);
            }
            else if (value.equals(viewHolder.option5.getText().toString()))
            {
                viewHolder.option5.setChecked(true);
            }
            else if (value.equals(viewHolder.option6.getText().toString()))
            {
                viewHolder.option6.setChecked(true);
            }

        }
        catch (Exception e)
        {
            CrashLogger.logException(e);
        }
    }

    /**
     * Shows six fixed checkboxes as a multi-choice slot whose value is a HashSet of the checked
     * boxes' labels. A flag mutes the shared listener while the boxes are reset and restored, so
     * only user changes reach setMultipleValue.
     */
    private void initMultipleTimeSlot(MultipleTimeSlotViewHolder viewHolder, AdditionalAttributeData attribute, int position)
    {
        // Starts true so that every setChecked call made during binding is ignored; the finally
        // block clears it even when the cast below throws.
        final boolean[] binding = {true};
        try
        {
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (binding[0])
                        return;
                    if (isChecked)
                        setMultipleValue(viewHolder.getAdapterPosition(), buttonView.getText().toString(), true);
                    else
                        setMultipleValue(viewHolder.getAdapterPosition(), buttonView.getText().toString(), false);

                    CrashLogger.logInfo(TAG, "MultipleTimeSlot onCheckChange : " + attributes.get(viewHolder.getAdapterPosition()).getSelectedValues());
                }
            };

            // One listener serves all six boxes and stores each box's label. It is attached before
            // the reset and restore below, but ignores the setChecked calls made while binding.
            viewHolder.checkBox1.setOnCheckedChangeListener(listener);
            viewHolder.checkBox2.setOnCheckedChangeListener(listener);
            viewHolder.checkBox3.setOnCheckedChangeListener(listener);
            viewHolder.checkBox4.setOnCheckedChangeListener(listener);
            viewHolder.checkBox5.setOnCheckedChangeListener(listener);
            viewHolder.checkBox6.setOnCheckedChangeListener(listener);

            // All six boxes are cleared first so a recycled holder does not keep marks from the
            // row it showed before.
            viewHolder.checkBox1.setChecked(false);
            viewHolder.checkBox3.setChecked(false);
            viewHolder.checkBox5.setChecked(false);
            viewHolder.checkBox2.setChecked(false);
            viewHolder.checkBox4.setChecked(false);
            viewHolder.checkBox6.setChecked(false);

            // With nothing stored, all six boxes stay unchecked.
            if (attribute == null || attribute.getSelectedValues() == null)
                return;

            // The stored value must be a HashSet. Any other type throws ClassCastException, which
            // is caught and logged, and the boxes stay cleared.
            HashSet<String> options = (HashSet<String>) attribute.getSelectedValues();
            CrashLogger.logInfo(TAG, "MultipleTimeSlot : " + options);

            // Matching uses the exact label text, the same text the listener stores.
            if (options.contains(viewHolder.checkBox1.getText().toString()))
                viewHolder.checkBox1.setChecked(true);

            if (options.contains(viewHolder.checkBox2.getText().toString()))
                viewHolder.checkBox2.setChecked(true);

            if (options.contains(viewHolder.checkBox3.getText().toString()))
                viewHolder.checkBox3.setChecked(true);

            if (options.contains(viewHolder.checkBox4.getText().toString()))
                viewHolder.checkBox4.setChecked(true);

            if (options.contains(viewHolder.checkBox5.getText().toString()))
                viewHolder.checkBox5.setChecked(true);

            if (options.contains(viewHolder.checkBox6.getText().toString()))
                viewHolder.checkBox6.setChecked(true);

        }
        catch (Exception e)
        {
            CrashLogger.logException(e);
        }
        finally
        {
            binding[0] = false;
        }
    }

    /**
     * Builds a fresh state list for each button that asks for one. The first state that matches
     * wins, so unchecked text is black and checked text is white.
     */
    private ColorStateList createTextColors()
    {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.Black),
                ContextCompat.getColor(context, R.color.White)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    /**
     * Replaces the flow layout's contents with one styled checkbox per option and checks those
     * whose value is in the stored set. Each toggle updates the set and rebinds the row.
     */
    private void initCheckBoxes(List<AdditionalAttributeOptions> options, FlowLayout flowLayout, int position)
    {
        try
        {
            // Removes the previous boxes so a rebind does not append a second copy of the options.
            flowLayout.removeAllViews();
            String key = attributes.get(position).getKey();
            for (int i = 0; i < options.size(); i++)
            {
                AdditionalAttributeOptions option = options.get(i);
                // Each box gets its own wrapper, and its margins are given as
                // FrameLayout.LayoutParams, which that wrapper applies.
                FrameLayout frameLayout = new FrameLayout(context);

                ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLayout.setLayoutParams(frameLayoutParams);

                CheckBox checkBox = new CheckBox(context);
                ViewGroup.MarginLayoutParams rbLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes left, top, right and bottom, so each box gets 8dp above it and
                // 8dp to its right.
                rbLayoutParams.setMargins(0, AppUtilities2.getInstance().dpToPx(8), AppUtilities2.getInstance().dpToPx(8), 0);
                checkBox.setLayoutParams(rbLayoutParams);
                // Without a box drawable, the checked state shows only through the background
                // shape and the text colour.
                checkBox.setButtonDrawable(null);
                checkBox.setAllCaps(false);
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                checkBox.setTextColor(createTextColors());
                checkBox.setBackgroundResource(R.drawable.shape_attribute_flow_button);

                checkBox.setText(option.getDisplayValue());
                // The tag holds the option value; this value is what gets stored, while the label
                // is only shown.
                checkBox.setTag(option.getValue());

                // The initial check is set before the listener is attached, so restoring it writes
                // nothing back. A stored value that is not a HashSet leaves every box unchecked.
                if (attributes.get(position).getSelectedValues() != null && attributes.get(position).getSelectedValues() instanceof HashSet
                        && ((HashSet<String>) attributes.get(position).getSelectedValues()).contains(checkBox.getTag().toString()))
                {
                    checkBox.setChecked(true);
                }


                // The position captured here is the adapter position at bind time; it is not read
                // again when the box is toggled.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        String key = attributes.get(position).getKey();
                        setMultipleValue(position, checkBox.getTag().toString(), isChecked);
                        // Rebinding the row rebuilds all boxes from the updated set.
                        notifyItemChanged(position);
                    }
                });
                frameLayout.addView(checkBox);
                flowLayout.addView(frameLayout);
            }
        }
        catch (Exception e)
        {
            CrashLogger.logException(e);
        }
    }

    /**
     * Empties the group and adds one styled radio button per option, checking the one whose value
     * equals the stored String. A later user check stores that option's value and rebinds the row.
     */
    private void initRadioButtons(List<AdditionalAttributeOptions> options, RadioButtonViewHolder viewHolder)
    {
        try
        {
            viewHolder.radioGroup.clearCheck();
            viewHolder.radioGroup.removeAllViews();

            String key = attributes.get(viewHolder.getAdapterPosition()).getKey();
            CrashLogger.logInfo(TAG, " inside initFlowRadioButtons : " + viewHolder.getAdapterPosition() + " " + key + " " + attributes.get(viewHolder.getAdapterPosition()).getSelectedValues() + " " + attributes.get(viewHolder.getAdapterPosition()).getSelectedValues());
            for (int i = 0; i < options.size(); i++)
            {
                AdditionalAttributeOptions option = options.get(i);
                RadioButton radioButton = new RadioButton(context);
                RadioGroup.LayoutParams rbLayoutParams = new RadioGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                rbLayoutParams.setMargins(0, AppUtilities2.getInstance().dpToPx(8), AppUtilities2.getInstance().dpToPx(8), 0);
                radioButton.setLayoutParams(rbLayoutParams);
                radioButton.setButtonDrawable(null);
                radioButton.setAllCaps(false);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                radioButton.setTextColor(createTextColors());
                radioButton.setBackgroundResource(R.drawable.shape_attribute_flow_button);

                radioButton.setText(option.getDisplayValue());
                radioButton.setTag(option.getValue());

                AdditionalAttributeData attribute = attributes.get(viewHolder.getAdapterPosition());

                // The comparison ignores case; values stored by this method come from the tag
                // itself, so they match it exactly.
                if (attribute.getSelectedValues() != null && attribute.getSelectedValues() instanceof String
                        && ((String) attribute.getSelectedValues()).equalsIgnoreCase(radioButton.getTag().toString()))
                {
                    radioButton.setChecked(true);
                }
                else
                {
                    // Each button's state is set before its listener is attached, so building the
                    // group writes nothing back.
                    radioButton.setChecked(false);
                }

                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        CrashLogger.logInfo(TAG, " inside OnCheckChangedListener radioButton " + radioButton.getTag() + " " + buttonView.getTag());
                        // Only a button that becomes checked writes; a button turning off is
                        // ignored.
                        if (isChecked)
                        {
                            String key = attributes.get(viewHolder.getAdapterPosition()).getKey();
                            setSingleValue(viewHolder.getAdapterPosition(), radioButton.getTag().toString());
                            // Rebinding rebuilds the whole group from the newly stored value.
                            notifyItemChanged(viewHolder.getAdapterPosition());
                        }
                    }
                });
                viewHolder.radioGroup.addView(radioButton);
            }
        }
        catch (Exception e)
        {
            CrashLogger.logException(e);
        }
    }


    /**
     * Text rows of all three kinds share one layout, and the kind is applied at bind time. An id
     * with no branch gets an empty view.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == AdditionalAttributeData.ComponentType.HEADER.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_header_item, parent, false);
            return new HeaderViewHolder(view);
        }
        else if (viewType == AdditionalAttributeData.ComponentType.EDITTEXT_SINGLE_LINE.getId() || viewType == AdditionalAttributeData.ComponentType.EDITTEXT_MULTIPLE_LINE.getId() || viewType == AdditionalAttributeData.ComponentType.EDITTEXT_NUMBER.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_text_item, parent, false);
            // Each text holder gets its own watcher, attached once in the holder's constructor;
            // binding only moves the watcher's position, so watchers do not pile up on a reused
            // EditText.
            return new EditTextViewHolder(view, new EditTextWatcher());
        }
        else if (viewType == AdditionalAttributeData.ComponentType.DATEPICKER.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_date_picker_item, parent, false);
            return new DatePickerViewHolder(view);
        }
        else if (viewType == AdditionalAttributeData.ComponentType.TIMEPICKER.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_time_picker_item, parent, false);
            return new TimePickerViewHolder(view);
        }

        else if (viewType == AdditionalAttributeData.ComponentType.RADIOBUTTON.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_radio_button_item, parent, false);
            return new RadioButtonViewHolder(view);
        }
        else if (viewType == AdditionalAttributeData.ComponentType.CHECKBOX.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_check_box_item, parent, false);
            return new CheckBoxViewHolder(view);
        }
        else if (viewType == AdditionalAttributeData.ComponentType.DROPDOWN.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_dropdown_item, parent, false);
            return new DropdownViewHolder(view);
        }
        else if (viewType == AdditionalAttributeData.ComponentType.TEXTVIEW.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_textview_item, parent, false);
            return new TextViewHolder(view);
        }
        else if (viewType == AdditionalAttributeData.ComponentType.TIME_SLOT.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_time_slot_item, parent, false);
            return new TimeSlotViewHolder(view);
        }
        else if (viewType == AdditionalAttributeData.ComponentType.TIME_SLOT_MULTIPLE.getId())
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_attribute_view_holder_multiple_time_slot_item, parent, false);
            return new MultipleTimeSlotViewHolder(view);
        }
        return new RecyclerView.ViewHolder(new View(parent.getContext()))
        {
        };
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;
        private TextView subtitleView;
        private FlowLayout flowLayout;
        private ImageView closeButton;

        public HeaderViewHolder(View v)
        {
            super(v);
            titleView = v.findViewById(R.id.custom_add_attribute_title);
            subtitleView = v.findViewById(R.id.custom_add_attribute_subtitle);
            flowLayout = v.findViewById(R.id.addattributelayout);
            closeButton = v.findViewById(R.id.addattribte_close_button);
            // The close button goes straight to the listener; the adapter does nothing else here.
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.closeActivity();
                }
            });
        }
    }

    private class TextViewHolder extends RecyclerView.ViewHolder
    {

        private TextView textView;

        public TextViewHolder(View v)
        {
            super(v);
            textView = v.findViewById(R.id.tv_text_view_border);
        }
    }

    /**
     * Writes every text change of one EditText into the attribute at the position it was last
     * bound to.
     */
    private class EditTextWatcher implements TextWatcher
    {

        /**
         * Set by onBindViewHolder before the EditText's text is replaced, so that text changes
         * fired during binding are stored in the right row.
         */
        private int position;

        public void setPosition(int position)
        {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Fires on every keystroke and on each setText during binding. Each time, the whole
            // text is stored trimmed and refresh(false) runs, so typing "ab " stores "ab".
            String key = attributes.get(position).getKey();
            setSingleValue(position, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }

    private class EditTextViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;
        private EditText editText;
        private EditTextWatcher watcher;

        public EditTextViewHolder(View v, EditTextWatcher watcher)
        {
            super(v);
            titleView = v.findViewById(R.id.custom_text_title);
            editText = v.findViewById(R.id.custom_edit_text);
            this.watcher = watcher;
            editText.addTextChangedListener(watcher);
        }
    }

    private class DatePickerViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;
        private RadioButton radioButton;

        public DatePickerViewHolder(View v)
        {
            super(v);
            titleView = v.findViewById(R.id.additional_attribute_date_picker_title);
            radioButton = v.findViewById(R.id.addattribute_date_picker_button);
            // The click only passes the key and the live adapter position on to the listener. If
            // the row is being removed, getAdapterPosition returns -1, the lookup throws, and the
            // exception is logged.
            radioButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        String key = attributes.get(getAdapterPosition()).getKey();
                        listener.onDatePickerClick(key, getAdapterPosition());
                    }
                    catch (Exception e)
                    {
                        CrashLogger.logException(e);
                    }
                }
            });
        }
    }


    private class TimePickerViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;
        private RadioButton radioButton;

        public TimePickerViewHolder(View v)
        {
            super(v);
            titleView = v.findViewById(R.id.additional_attribute_time_picker_title);
            radioButton = v.findViewById(R.id.addattribute_time_picker_button);
            // Same delegation as the date row, but to onTimePickerClick.
            radioButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        String key = attributes.get(getAdapterPosition()).getKey();
                        listener.onTimePickerClick(key, getAdapterPosition());
                    }
                    catch (Exception e)
                    {
                        CrashLogger.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Holds only a title and an empty FlowLayout; initCheckBoxes fills that layout with boxes on
     * each bind.
     */
    private class CheckBoxViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;
        private FlowLayout flowLayout;

        public CheckBoxViewHolder(View v)
        {
            super(v);
            titleView = v.findViewById(R.id.custom_check_box_title);
            flowLayout = v.findViewById(R.id.flow_layout);
        }
    }

    private class TimeSlotViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;
        private RadioGroup group1;
        private RadioGroup group2;
        private RadioButton option1;
        private RadioButton option2;
        private RadioButton option3;
        private RadioButton option4;
        private RadioButton option5;
        private RadioButton option6;

        /**
         * The six buttons come from a fixed layout, and their texts are both what is shown and
         * what is stored.
         */
        public TimeSlotViewHolder(View v)
        {
            super(v);
            titleView = v.findViewById(R.id.additional_attribute_time_slot_title);
            group1 = v.findViewById(R.id.rgTime1);
            group2 = v.findViewById(R.id.rgTime2);

            option1 = v.findViewById(R.id.rbTime1);
            option2 = v.findViewById(R.id.rbTime2);
            option3 = v.findViewById(R.id.rbTime3);
            option4 = v.findViewById(R.id.rbTime4);
            option5 = v.findViewById(R.id.rbTime5);
            option6 = v.findViewById(R.id.rbTime6);
        }
    }

    private class MultipleTimeSlotViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;
        private LinearLayout layout1;
        private LinearLayout layout2;
        private CheckBox checkBox1;
        private CheckBox checkBox2;
        private CheckBox checkBox3;
        private CheckBox checkBox4;
        private CheckBox checkBox5;
        private CheckBox checkBox6;

        /**
         * Looks up the rgTime1 and rgTime2 ids as LinearLayouts. The checkbox texts serve as the
         * stored values.
         */
        public MultipleTimeSlotViewHolder(View v)
        {
            super(v);
            titleView = v.findViewById(R.id.additional_attribute_multiple_time_picker_title);
            layout1 = v.findViewById(R.id.rgTime1);
            layout2 = v.findViewById(R.id.rgTime2);

            checkBox1 = v.findViewById(R.id.cbTime1);
            checkBox2 = v.findViewById(R.id.cbTime2);
            checkBox3 = v.findViewById(R.id.cbTime3);
            checkBox4 = v.findViewById(R.id.cbTime4);
            checkBox5 = v.findViewById(R.id.cbTime5);
            checkBox6 = v.findViewById(R.id.cbTime6);
        }
    }

    private class RadioButtonViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;
        private FlowRadioGroup radioGroup;

        public RadioButtonViewHolder(View v)
        {
            super(v);
            // This line runs before the lookup below, so it always logs null.
            CrashLogger.logInfo(TAG, "inside before FlowRadioButtonTypeViewHolder " + radioGroup);
            titleView = v.findViewById(R.id.additional_attribute_radio_button_title);
            radioGroup = v.findViewById(R.id.flow_radio_group);
            CrashLogger.logInfo(TAG, "inside after FlowRadioButtonTypeViewHolder " + radioGroup);

        }

    }

    private class DropdownViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;
        private Spinner spinner;

        public DropdownViewHolder(View v)
        {
            super(v);
            titleView = v.findViewById(R.id.additional_attribute_dropdown_title);
            spinner = v.findViewById(R.id.additional_attribute_dropdown_spinner);
        }
    }

    /**
     * Supplied by the host and called for picker clicks, the close button and a refresh after each
     * stored change.
     */
    public interface AttributeActionListener
    {
        void onDatePickerClick(String key, int position);

        void onTimePickerClick(String key, int position);

        /**
         * Every write in this adapter calls this with false.
         */
        boolean refresh(boolean scrollToTop);

        void closeActivity();
    }

    /**
     * Stores the value trimmed and then calls refresh(false); for example, "  9  " is stored as
     * "9". A null value throws before anything is stored.
     */
    public void setSingleValue(int position, String value)
    {
        attributes.get(position).setSelectedValues(value.trim());
        listener.refresh(false);
    }

    /**
     * Adds the trimmed value to the attribute's HashSet when checked and removes it when
     * unchecked. If nothing is stored yet and the box is checked, a new set is created. Example:
     * starting from null, checking "A" stores {A}, and unchecking "A" leaves an empty set, not
     * null.
     */
    public void setMultipleValue(int position, String value, boolean isChecked)
    {
        AdditionalAttributeData attributeData = attributes.get(position);
        Object selectedValues = attributeData.getSelectedValues();
        HashSet<String> options = new HashSet<>();
        // Unchecking with nothing stored leaves the value null.
        if (selectedValues == null && isChecked)
        {
            options.add(value.trim());
            attributeData.setSelectedValues(options);
            attributes.set(position, attributeData);
        }
        else if (selectedValues instanceof HashSet)
        {
            // The existing set is changed in place and stored again under the same position.
            HashSet<String> set = (HashSet<String>) attributeData.getSelectedValues();
            if (set != null)
            {
                if (isChecked)
                    set.add(value.trim());
                else
                    set.remove(value.trim());
                attributeData.setSelectedValues(set);
                attributes.set(position, attributeData);
            }
        }
        // Runs in every case, including when nothing was changed, such as when the stored value is
        // a String.
        listener.refresh(false);
    }
}
