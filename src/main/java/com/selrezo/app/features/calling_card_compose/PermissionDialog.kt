/*
 * Shows a prompt asking the user to let the app draw over other apps, with a sample caller card
 * drawn on top of it. PermissionDialog stacks BottomContainer and TopContainer in one Box; the
 * card comes later, so it is drawn above the panel's top edge. The enable button opens the system
 * overlay settings page for this package. When the user returns, the callback reads the permission
 * state itself. Granting, declining, or closing the card all post false through
 * callerViewModel.postEnabledFlag, each with its own tracking event.
 */
package com.selrezo.app.features.calling_card_compose

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.utilities.AppUtilities2
import app.theme.typography

@Composable
fun BottomContainer(callerViewModel: CallerViewModel) {
    // The ActivityResult is never read, because the system settings page does not report the
    // user's choice. The callback asks Settings.canDrawOverlays directly instead. If the
    // permission is still missing, nothing is tracked or posted and the prompt stays as it is.
    val launcher: ManagedActivityResultLauncher<Intent, ActivityResult> = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (Settings.canDrawOverlays(AppController.getInstance())) {
            AppUtilities2.getInstance().trackEvent("calling_card", "permission_given")
            // This is the same false that the two dismiss paths post, so it is sent only after the
            // permission really holds.
            callerViewModel.postEnabledFlag(false)
        }
    }

    // The 60 dp top padding pushes the panel down so that the card drawn by TopContainer overlaps
    // its upper edge rather than covering the text.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(top = 60.dp)
    ) {

        // The 50 dp top padding keeps the title clear of the overlapping card's lower half.
        Column(
            modifier = Modifier
                .background(Color(0xFFFBFBFB), RoundedCornerShape(8.dp))
                .padding(top = 50.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "Click enable to identify caller",
                style = typography.titleMedium
            )
            Text(
                "Allow Acme Homes to display over other apps for live caller details",
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
                style = typography.bodyMedium,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(20.dp))
            // The Row measures the outlined button at its own wrapped width and then the 20 dp
            // spacer. The enable Button's fillMaxWidth then takes whatever width is left, so the
            // spacer is the real gap and SpaceBetween has no free space to spread.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Declining takes the same path as the close icon in TopContainer: the same event
                // name and the same false flag.
                OutlinedButton(
                    onClick = {
                        AppUtilities2.getInstance().trackEvent("calling_card", "permission_not_given")
                        callerViewModel.postEnabledFlag(false)
                    },
                    modifier = Modifier.wrapContentWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFFFFFF),
                        contentColor = Color(0xFF363636)
                    ),
                    border = BorderStroke(1.dp, Color(0xFFA6A6A6))
                ) {
                    Text(stringResource(id = R.string.no_not_now))
                }
                Spacer(Modifier.width(20.dp))
                // The "package:" URI opens the overlay permission page for this app alone rather
                // than the full list. The result comes back through the launcher defined above.
                Button(
                    onClick = {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + AppController.getInstance().packageName)
                        )
                        launcher.launch(intent)
                    },
                    modifier = Modifier.fillMaxWidth(1f),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF009587),
                        contentColor = Color(0xFFFFFFFF)
                    )
                ) {
                    Text(stringResource(id = R.string.caller_title_enable))
                }
            }
        }
    }
}

/**
 * The tracking call sits in the composable body, so it runs each time this function is composed,
 * not only when the prompt first appears.
 */
@Composable
fun PermissionDialog(callerViewModel: CallerViewModel) {
    AppUtilities2.getInstance().trackEvent("calling_card", "permission_popup_shown")
    // Box draws its children in order, so TopContainer, added last, paints over BottomContainer.
    Box {
        BottomContainer(callerViewModel)
        TopContainer(callerViewModel)
    }
}

@Composable
fun TopContainer(callerViewModel: CallerViewModel) {
    // The Box fills the width only so that the column can be centred at the top with
    // align(TopCenter).
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
    ) {
        Column(
            modifier = Modifier
                .padding(top = 8.dp, bottom = 8.dp)
                .align(Alignment.TopCenter)
                .background(Color.Transparent)
                .shadow(elevation = 10.dp, shape = RoundedCornerShape(8.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header and body rows each apply 5 dp padding before width(240.dp), so each is
            // 240 + 2 × 5 = 250 dp wide. Keeping the two rows the same makes them line up into one
            // card, with the top corners rounded here and the bottom corners rounded in the second
            // row.
            Row(
                modifier = Modifier
                    .background(
                        brush = Brush.horizontalGradient(listOf(Color(0xFF4871AD), Color(0xFF3E6194))),
                        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                    )
                    .padding(5.dp)
                    .width(240.dp)
            ) {
                // The tint paints the tick drawable white, whatever its own colours, so it matches
                // the white title on the blue gradient.
                Image(
                    painterResource(id = R.drawable.tick_ic),
                    contentDescription = "tick",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(4.dp),
                    colorFilter = ColorFilter.tint(Color.White)
                )
                Text(
                    "Call regarding your property",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
                // This fixed 30 dp gap, not a weighted spacer, sets how far the close icon sits
                // from the title.
                Spacer(Modifier.width(30.dp))
                // Closing the sample card counts as declining: it logs permission_not_given and
                // posts false, just like the outlined button.
                IconButton(
                    onClick = {
                        AppUtilities2.getInstance().trackEvent("calling_card", "permission_not_given")
                        callerViewModel.postEnabledFlag(false)
                    },
                    modifier = Modifier
                        .width(18.dp)
                        .height(18.dp)
                        .align(Alignment.CenterVertically)
                        .padding(4.dp),
                    content = {
                        Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
                    })
            }

            Row(
                modifier = Modifier
                    .background(Color(0xFFFBFBFB), RoundedCornerShape(bottomStart = 12.dp, bottomEnd = 12.dp))
                    .padding(5.dp)
                    .width(240.dp)
            ) {
                // Drawing the background and border before the padding gives a circular backdrop 3
                // dp larger on each side than the person icon.
                Box(
                    modifier = Modifier
                        .background(Color(0xFFF3F3F3), CircleShape)
                        .border(1.dp, Color(0x14B7B7B7), CircleShape)
                        .padding(3.dp)
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.person_icon),
                        contentDescription = "Person Icon",
                        tint = Color(0xFFB6AAAA)
                    )
                }
                Column(
                    modifier = Modifier.padding(start = 8.dp)
                ) {
                    Row {
                        // A plain 9 by 110 dp grey bar sits where a caller's name would appear in
                        // the card. It is centred vertically against the badge beside it.
                        Box(
                            modifier = Modifier
                                .background(Color(0xFFD9D9D9))
                                .height(9.dp)
                                .width(110.dp)
                                .align(Alignment.CenterVertically)
                        )
                        // The start padding comes before the background, so it leaves an 8 dp gap
                        // outside the green badge. The later 3 dp padding pads the text inside the
                        // badge.
                        Text(
                            text = "TENANT",
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .background(Color(0xFF0CB88F), RoundedCornerShape(2.dp))
                                .padding(horizontal = 3.dp, vertical = 0.dp),
                            color = Color.White,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Row {
                        Text(
                            "is calling through",
                            color = Color(0xFF8B8B8B),
                            textAlign = TextAlign.Center
                        )
                        // The width and height are fixed at 80 by 12 dp, so the drawable is fitted
                        // into that box whatever its own size.
                        Image(
                            painter = painterResource(id = R.drawable.cc_popup_logo),
                            contentDescription = "logo",
                            modifier = Modifier
                                .width(80.dp)
                                .height(12.dp)
                                .align(Alignment.CenterVertically)
                        )
                    }
                }
            }
        }
    }
}
