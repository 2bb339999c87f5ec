/*
 * Shows a searchable list of `PayChannel` banks passed in by intent, lets the user pick one, and
 * returns it to the caller as the activity result. `IntentFactory` puts the list under
 * "bank_list", which `onCreate` reads before binding the recycler and registering listeners. A tap
 * in the adapter stores `selectedBank` and enables the confirm button. The search box narrows
 * `bankList` into `filteredBankList`, and confirm sends back "bank" with `RESULT_OK`.
 */
package com.selrezo.calrador.netBanking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import app.payment.databinding.ViewAllBankBinding
import app.payment.model.PayChannel
import app.payment.ui2.BankListAdapter
import app.ui.base.BaseActivity
import app.ui.base.getThemeColor

import com.selrezo.calrador.R

internal class ViewAllBankActivity : BaseActivity(R.layout.view_all_bank) {
    /**
     * The callback sets `selectedBank` before enabling the button, so `onConfirmClicked` sees a
     * bank whenever confirm can be pressed.
     */
    private var adapter: BankListAdapter = BankListAdapter { bank ->
        selectedBank = bank
        updateConfirmButton()
    }
    private var selectedBank: PayChannel? = null
    /**
     * Bound on first access, which happens in `onCreate` after `super.onCreate`.
     */
    private val binding: ViewAllBankBinding by lazy { ViewAllBankBinding.bind(rootView) }

    /**
     * Both lists are set in `onCreate` before any listener can fire. `bankList` stays the full
     * list, and `filteredBankList` is what the adapter currently shows.
     */
    internal lateinit var bankList: List<PayChannel>
    internal lateinit var filteredBankList: List<PayChannel>

    private fun updateConfirmButton() {
        // Nothing disables the button again, even when a search hides the bank that was selected.
        binding.confirmButton.isEnabled = true
        binding.confirmButton.setBackgroundColor(applicationContext.getThemeColor())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        // If the extra is missing, the list is empty, so no bank can be tapped and confirm stays
        // disabled.
        bankList = intent.getParcelableArrayListExtra<PayChannel>("bank_list") ?: emptyList()
        filteredBankList = bankList
        adapter.setBanks(filteredBankList)
        binding.bankRecycler.adapter = adapter

        // Confirm stays disabled until a bank is picked
        binding.confirmButton.isEnabled = false
        binding.confirmButton.setBackgroundColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.gray_600
            )
        )

        setupListeners()
    }

    private fun setupListeners() {
        binding.closeButton.setOnClickListener {
            onCloseClicked(it)
        }

        binding.confirmButton.setOnClickListener {
            onConfirmClicked(it)
        }

        binding.searchBank.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Case-insensitive match of the search text against the bank name
                filteredBankList = bankList.filter { bank ->
                    bank.name.contains(s.toString(), ignoreCase = true)
                }
                adapter.setBanks(filteredBankList)
            }

        })
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onConfirmClicked(view: View) {
        // With no bank selected, the tap does nothing. The result reuses the launching intent, so
        // it also still carries "bank_list".
        selectedBank?.let { bank ->
            intent.putExtra("bank", bank)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    object IntentFactory {
        fun createIntent(context: FragmentActivity, bankList: List<PayChannel>): Intent {
            val intent =
                Intent(context, ViewAllBankActivity::class.java)
            // The list is copied into an `ArrayList` because `putParcelableArrayListExtra` takes
            // an `ArrayList`.
            intent.putParcelableArrayListExtra("bank_list", ArrayList(bankList))
            return intent
        }
    }
}
