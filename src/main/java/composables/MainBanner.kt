package composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel

/**
 * Cashback banner of the plan page: the time left on the offer, which the view model's
 * startExpiryCountdown updates once a second.
 */
@Composable
fun MainBanner(viewModel: PlanPageViewModel) {
    val timeLeft = viewModel.stateStringFlow.value
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(text = "Offer ends in ")
        Text(text = timeLeft, fontWeight = FontWeight.Bold)
    }
}
