/*
 * Shows a fixed list of packers-and-movers questions and answers in a vertical RecyclerView. The
 * entries are hard-coded in this fragment. The layout is inflated in onCreateView, and FaqAdapter3
 * receives the list in onViewCreated, once the view exists.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.adapters.FaqAdapter3;

import java.util.ArrayList;
import java.util.List;

public class PackerMoverFaqFragment extends Fragment {

    /**
     * Double-brace initialization: an anonymous ArrayList subclass whose instance initializer adds
     * the entries. The list is built with each fragment instance, and the anonymous class keeps a
     * reference to that fragment. In every pair, first is the question and second is the answer,
     * and list order is the order handed to the adapter.
     */
    private List<Pair<String, String>> faqItems = new ArrayList<Pair<String, String>>() {
        {
            add(new Pair<>("Why should I pay token in advance before the move?", "The token is to confirm the slot bookings and avoid any last minute delays or inconvenience. The token amount will be adjusted in the final payment of your quotation."));
            add(new Pair<>("Why are weekend and month-end prices different?", "The quote is calculated based on the availability of slots. Since there is high demand for movement during weekend and month-end, prices are generally high on these days."));
            add(new Pair<>("Can I reschedule my movement after I have paid the token amount?", "You can reschedule your movement by informing your dedicated move manager whose details are included in the confirmation email. Your move manager will reschedule the movement based on the availability of slots."));
            add(new Pair<>("My movement date is not fixed yet. How can I book in advance?", "You can notify your dedicated movement manager to reschedule movement upto 2 days before the booked date. Change in movement date is FREE of cost for following categories: weekdays to weekdays, weekend to weekend, weekend to weekdays."));
            add(new Pair<>("Will the movers and packers also dismantle beds and other furniture?", "Yes, we can dismantle and assemble beds and other furniture without any extra cost. However, you will have to notify your dedicated move manager before movement."));
            add(new Pair<>("We have very few items to move. The quotation is very costly.", "Please contact us at +91 000000 0000. We can arrange a small transportation for such movements at a lower cost."));
            add(new Pair<>("Is preliminary inspection required before booking the movement?", "No, instant quotes are generated as per the apartment size/inventory list, movement date and the movement distance."));
            add(new Pair<>("Are the packing materials are included in the package? Are there any hidden charges?", "Yes, all packing materials and labour cost are provided by the vendor and included in the package."));
            add(new Pair<>("Do you provide insurance for the goods?", "Yes, you can insure your goods by informing your dedicated move manager. You will be required to pay an insurance premium which is based on the value of the goods that you declare. This premium is usually around 3% of the total value of the goods. The premium has to be paid in full before the move."));
            add(new Pair<>("Can I also move my car or bike?", "Yes, you can also move your car or bike for inter-city movements. Special closed containers will be used to transport your vehicle safely to your new home."));
        }
    };

    private RecyclerView faqList;

    /**
     * Must run after the layout is inflated, because it looks up faq_list in the given view. The
     * LinearLayoutManager defaults to vertical orientation, giving one row per pair.
     */
    private void setupRecyclerView(View view) {
        faqList = view.findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The same list object built above is passed to the adapter; the fragment does not change
        // it afterwards.
        FaqAdapter3 adapter = new FaqAdapter3(faqItems);
        faqList.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_packer_mover_faq, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring happens here rather than in onCreateView, so it always works on the fully created
        // view.
        setupRecyclerView(view);
    }
}
