/*
 * Shows an informational screen with a swipeable testimonial pager and a collapsible FAQ list.
 * onCreateView inflates the layout and calls bindViews, which looks up every view, sets up the
 * pager and its page dots, fills the styled note and builds the FAQ list. Only then does
 * applyFonts style the text views, because it needs the bound fields. The two inner adapters read
 * the fragment's shared state: FaqAdapter reads the faqs field on every call, and the pager pages
 * use the typeface fields. An FAQ row expands or collapses by flipping a flag on its model and
 * rebinding all rows.
 */
package com.selrezo.app.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.TestimonialPayRent;
import com.selrezo.app.utilities.CrashLogger;

import java.util.ArrayList;
import java.util.List;

public class PayRentInfoFragment extends Fragment {

    /**
     * Kept so the inflated layout can be returned from onCreateView after binding.
     */
    private View rootView;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Public typefaces shared with the pager adapter, which applies them to every testimonial page
     * it builds.
     */
    public Typeface regularFont;
    public Typeface semiboldFont;
    /**
     * Raw list of FAQ objects that FaqAdapter reads directly on every call. It stays empty until
     * setupFaqList swaps in the built list, so the adapter reports zero items before that.
     */
    private List faqs = new ArrayList<>();
    private FaqAdapter faqAdapter;
    private RecyclerView faqList;
    /**
     * One dot per testimonial page; onPageSelected recolours them.
     */
    private ImageView dotOne, dotTwo, dotThree;
    private TextView firstQuestionText;
    private TextView secondQuestionText;
    private TextView noteText;
    private TextView thirdQuestionText;
    private TextView fourthQuestionText;
    private TextView fifthQuestionText;
    private TextView sixthQuestionText;
    private TextView seventhQuestionText;
    private TextView eighthQuestionText;
    private TextView ninthQuestionText;
    private TextView tenthQuestionText;

    /**
     * The adapter is attached while faqs is still empty. faqs is then replaced by the thirteen
     * built entries, and notifyDataSetChanged makes the list show them. Because the adapter reads
     * the field rather than holding its own copy, replacing the list object is enough.
     */
    private void setupFaqList() {
        this.faqAdapter = new FaqAdapter();
        // A vertical LinearLayoutManager stacks the FAQ rows one under another.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        faqList.setLayoutManager(llm);
        faqList.setItemAnimator(new DefaultItemAnimator());
        faqList.setAdapter(faqAdapter);
        faqs = buildFaqs();
        faqAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after bindViews, since every view field styled here is null until then. getActivity
     * must also be non-null, which holds during onCreateView. The loaded faces are stored in
     * fields so the pager pages can reuse them.
     */
    private void applyFonts() {
        this.regularFont = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");
        this.semiboldFont = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Semibold.ttf");
        titleText.setTypeface(semiboldFont);
        subtitleText.setTypeface(regularFont);
        firstQuestionText.setTypeface(semiboldFont);
        secondQuestionText.setTypeface(regularFont);
        noteText.setTypeface(regularFont);
        thirdQuestionText.setTypeface(regularFont);
        fourthQuestionText.setTypeface(regularFont);
        fifthQuestionText.setTypeface(regularFont);
        sixthQuestionText.setTypeface(regularFont);
        seventhQuestionText.setTypeface(regularFont);
        eighthQuestionText.setTypeface(regularFont);
        ninthQuestionText.setTypeface(regularFont);
        tenthQuestionText.setTypeface(semiboldFont);
    }

    private void setupRentNote() {
        // The font and b tags colour the amount and make it bold. Html.fromHtml turns them into
        // styled spans, so setText receives spans rather than raw tags.
        String html = "You can earn up to  <font color=\"#292929\"><b> \u20B930,000*</b></font> by just paying rent for a year by using your credit card";
        noteText.setText(Html.fromHtml(html));
    }

    private void bindViews(View rootView) {
        titleText = rootView.findViewById(R.id.title);
        subtitleText = rootView.findViewById(R.id.subtitle);
        dotOne = rootView.findViewById(R.id.dot1);
        dotTwo = rootView.findViewById(R.id.dot2);
        dotThree = rootView.findViewById(R.id.dot3);

        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // Three testimonials are built here, matching the three page dots handled in
        // onPageSelected.
        viewPager.setAdapter(new TestimonialPagerAdapter(getChildFragmentManager(), buildTestimonials()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Highlights the dot of the given page.
                dotOne.setColorFilter(getResources().getColor(R.color.light_grey));
                dotTwo.setColorFilter(getResources().getColor(R.color.light_grey));
                dotThree.setColorFilter(getResources().getColor(R.color.light_grey));

                switch (position) {
                    case 0:
                        dotOne.setColorFilter(getResources().getColor(R.color.green));
                        break;
                    case 1:
                        dotTwo.setColorFilter(getResources().getColor(R.color.green));
                        break;
                    case 2:
                        dotThree.setColorFilter(getResources().getColor(R.color.green));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // These lookups must come before setupRentNote and setupFaqList, which use noteText and
        // faqList, and before applyFonts, which runs after bindViews returns.
        firstQuestionText = rootView.findViewById(R.id.question_one);
        secondQuestionText = rootView.findViewById(R.id.how_we_works);
        noteText = rootView.findViewById(R.id.note);
        thirdQuestionText = rootView.findViewById(R.id.advantages);
        fourthQuestionText = rootView.findViewById(R.id.steps);
        fifthQuestionText = rootView.findViewById(R.id.time);
        sixthQuestionText = rootView.findViewById(R.id.rented_flat);
        seventhQuestionText = rootView.findViewById(R.id.you_been_notice);
        eighthQuestionText = rootView.findViewById(R.id.rent_part);
        ninthQuestionText = rootView.findViewById(R.id.security_matter);
        tenthQuestionText = rootView.findViewById(R.id.incredibly);
        faqList = rootView.findViewById(R.id.faq_list);
        // Called after noteText is bound just above, because it writes into that view.
        setupRentNote();
        setupFaqList();
    }

    /**
     * Builds thirteen question-and-answer entries in display order. Their initial expanded state
     * is whatever the FAQ constructor sets.
     */
    private List buildFaqs() {
        List list = new ArrayList<>();
        list.add(new FAQ("How secure is using Rentwise Pay?",
                "Security is incredibly important to us, therefore when you pay on our website, we use sophisticated " +
                        "security measures to ensure your confidential information is secure and encrypted. " +
                        "Rentwise Pay does not store any of your financial information."));
        list.add(new FAQ("What are the benefits of using Rentwise Pay?",
                "Rentwise Pay allows you to pay your house rent using a range of payment options like Credit Cards, " +
                        "Debit Cards, E-Wallets etc. By using your card on Rentwise Pay, you stand to earn cashback" +
                        " and/or reward points based on your card\u2019s reward schemes."));
        list.add(new FAQ("What are the fees/charges for using Rentwise Pay?",
                "We may levy a fee on making a payment via Rentwise Pay. The fee is mentioned on the payment page and" +
                        " included in the total payment when you are about to make the payment."));
        list.add(new FAQ("How do I make my house rent payment on Rentwise Pay?",
                "The first time you use Rentwise Pay you will need to enter basic details such as \u2013 landlord\u2019s " +
                        "contact & account details, monthly rent amount and date of payment. These details are needed " +
                        "only ONCE, thereafter, you can make payments by just choosing your preferred mode of payment."));
        list.add(new FAQ("How do I earn cashback/ rewards with Rentwise Pay?",
                "When you make your rent payment on Rentwise Pay with a credit/debit card, you earn reward points, " +
                        "cashback or air miles on your transaction. If you don\u2019t know how much you can earn, " +
                        "contact your bank, they will assist you as it depends on the card you have."));
        list.add(new FAQ("How does Rentwise pay my landlord?",
                "When you submit your landlord\u2019s bank details on Rentwise Pay and make your payment, " +
                        "we verify these details and transfer the rent amount directly to your landlord\u2019s bank account." +
                        " Please note that transfer may take up to 2 working days to reflect in your landlord\u2019s bank account."));
        list.add(new FAQ("How will my rent payment reflect in my landlord\u2019s bank account?",
                "Your rent payment will reflect in your landlord\u2019s bank account from Rentwise with description - " +
                        "\u201CSeptember Rent Payment from Ravi\u201D. The month will change based on when you make" +
                        " the payment and your name will be as per the details you provide us."));
        list.add(new FAQ("If I have made the rent payment now, when will my landlord get the amount?",
                "Although we try to process all payments as soon as possible, it may take up to 2 working days for " +
                        "the payment to reflect in your landlord\u2019s bank account and statements."));
        list.add(new FAQ("Does Rentwise provide any cashback/rewards?",
                "The cashback / rewards / miles are provided by your respective card issuing banks. " +
                        "Rentwise does not provide any cashback or rewards."));
        list.add(new FAQ("My landlord is not registered on Rentwise. Can I still pay my rent?",
                "Absolutely! Your landlord does not need to be registered on Rentwise Pay to receive your rent amount. " +
                        "We send a confirmation SMS to both you and your landlord on successful rent payment. This is why " +
                        "it\u2019s essential that you enter the accurate contact and bank information of your landlord."));
        list.add(new FAQ("How do I get rent receipt on Rentwise Pay?",
                "After making the rent payment on Rentwise Pay, you have to fill one time details like Landlord PAN " +
                        "(if rent is greater than \u20B98333) and rental address. After each subsequent payment, rent" +
                        " receipt will be generated and automatically mailed to you. Even if you do not pay your rent" +
                        " through Rentwise Pay, you can generate rent receipts by clicking here and filling all the details manually."));

        list.add(new FAQ("Can I claim my HRA by paying through Rentwise Pay?",
                "Yes. We generate rent receipts for all payments done on Rentwise Pay. " +
                        "You can submit your rent receipts to claim HRA exemption on your income tax filing."));
        list.add(new FAQ("Can I set standing instructions or autopay on my card using Rentwise Pay?",
                "We are currently working on this feature and you will soon be able to set standing instruction " +
                        "and autopay on your credit card or debit card."));
        return list;
    }

    /**
     * Builds three testimonials, each with a message, a name and a profile image URL that Glide
     * loads when the page is created.
     */
    private List buildTestimonials() {
        List list = new ArrayList<>();
        TestimonialPayRent testimonial = new TestimonialPayRent();
        testimonial.setMessage("\"I am really excited about using Rentwise Pay. I had paid my house rent through my" +
                " credit card. The entire process is so seamless. My landlord too got an instant notification. " +
                "Though Rentwise people claim they will credit the amount within 2 working days, mine got credited in under 7 hours.\"");
        testimonial.setName("Asha Verma");
        testimonial.setProfileUrl("https://www.rentwise.example/static/img/rentopay/profile-one.jpg");
        list.add(testimonial);

        TestimonialPayRent testimonialOne = new TestimonialPayRent();
        testimonialOne.setMessage("\"I think I am one of the first customers of Rentwise Pay. I feel financially secure " +
                "paying my rent through credit card. I invest in mutual funds every month and now I have extra cash of Rs. 24000" +
                " (my house rent) which I can invest because of the 50 day interest free period provided by my credit card.\"");
        testimonialOne.setName("Rohan Mehta");
        testimonialOne.setProfileUrl("https://www.rentwise.example/static/img/rentopay/profile-two.jpg");
        list.add(testimonialOne);

        TestimonialPayRent testimonialTwo = new TestimonialPayRent();
        testimonialTwo.setMessage("\"Rentwise Pay has helped me immensely to manage my finances better. " +
                "Now I am able to earn vouchers worth approximately Rs. 30K using my Amex Platinum Travel card. " +
                "You need to choose your credit card carefully to get the maximum benefit.\"");
        testimonialTwo.setName("Vikram Rao");
        testimonialTwo.setProfileUrl("http://images.rentwise.example/static/img/rentopay/profile-three.png");
        list.add(testimonialTwo);
        return list;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode makes the window shrink its content when the soft keyboard opens, instead of
        // letting the keyboard cover it.
        getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Inflated without attaching to the container, because onCreateView returns the view and
        // the fragment manager adds it.
        this.rootView = inflater.inflate(R.layout.fragment_pay_rent_info, container, false);
        bindViews(rootView);
        applyFonts();
        return rootView;
    }

    /**
     * An inner class, so it can read the outer faqs field and call the fragment's getResources.
     */
    class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

        public FaqAdapter() {
        }

        public class FaqViewHolder extends RecyclerView.ViewHolder {
            public TextView answerText;
            public TextView toggleText;
            public TextView questionText;

            public FaqViewHolder(View view){
                super(view);
                answerText = view.findViewById(R.id.answer);
                toggleText = view.findViewById(R.id.toggle_text);
                questionText = view.findViewById(R.id.question);
            }

        }

        @Override
        public FaqAdapter.FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the FAQ item layout without attaching to the parent, since
            // RecyclerView adds it itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_faq_list, parent, false);
            FaqViewHolder pvh = new FaqViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(final FaqViewHolder holder, final int position) {
            // The cast is needed because faqs is a raw List.
            final FAQ faq = (FAQ) faqs.get(position);
            holder.questionText.setText(faq.getQuestion());
            holder.answerText.setText(faq.getAnswer());
            // A collapsed entry hides its answer and shows a blue Show label. An expanded entry
            // shows the answer with a green Hide label.
            if (!faq.isVisibleState()) {
                holder.toggleText.setText("Show");
                holder.toggleText.setTextColor(getResources().getColor(R.color.blue_common));
                holder.answerText.setVisibility(View.GONE);
            } else {
                holder.toggleText.setText("Hide");
                holder.toggleText.setTextColor(getResources().getColor(R.color.green));
                holder.answerText.setVisibility(View.VISIBLE);
            }
            // The listener captures the adapter position at bind time. The list is never reordered
            // and every click rebinds all rows, so the captured index keeps matching the row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ((FAQ) faqs.get(position)).setVisibleState(!((FAQ) faqs.get(position)).isVisibleState());
                    // Rebinding every row is what applies the flipped flag. Example: tapping a
                    // collapsed third entry sets its flag to true, and on rebind its answer
                    // becomes visible and its label reads Hide.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return faqs.size();
        }
    }

    /**
     * Builds each page as a plain inflated view and uses that view itself as the page key.
     */
    class TestimonialPagerAdapter extends PagerAdapter {
        public List testimonials;


        public TestimonialPagerAdapter(FragmentManager fm, List testimonials) {
            // Keeps the given list reference, which getCount and instantiateItem read.
            this.testimonials = testimonials;
        }

        @Override
        public int getCount() {
            return testimonials.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_pager, container, false);
            // The page view is added to the container here, as PagerAdapter expects
            // instantiateItem to do.
            container.addView(layout);

            TextView profileText = layout.findViewById(R.id.profile_text);
            TextView profileName = layout.findViewById(R.id.profile_name);
            // Reads the typeface fields that applyFonts fills in during onCreateView.
            profileText.setTypeface(regularFont);
            profileName.setTypeface(semiboldFont);

            ImageView profileImage = layout.findViewById(R.id.profile_image);
            RatingBar ratingBar = layout.findViewById(R.id.profile_ratingbar);
            // Guards the lookup by position. With an empty list, getCount is already zero, so no
            // page is requested.
            if (testimonials.size() > 0) {
                TestimonialPayRent testimonial = (TestimonialPayRent) testimonials.get(position);
                profileText.setText(testimonial.getMessage());
                profileName.setText(testimonial.getName());
                // Records the image URL through the app's crash logger before the load starts.
                CrashLogger.logError("profile_url", "URL:" + testimonial.getProfileUrl());
                // Glide loads the image asynchronously and circle-crops it before placing it in
                // the image view.
                Glide.with(getActivity()).load(testimonial.getProfileUrl())
                        .apply(RequestOptions.circleCropTransform().circleCrop())
                        .into(profileImage);
                // Every testimonial shows the same fixed rating of 5.
                ratingBar.setRating(5);
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // No page has a title.
            return "";
        }
    }
}
