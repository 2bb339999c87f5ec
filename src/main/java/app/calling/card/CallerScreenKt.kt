/*
 * Draws a caller card from a CallerViewModel, whose LiveData fields callingDataLive, stateLive and
 * viewShownLive are observed separately by each component, so each part recomposes only when the
 * value it reads changes. CallerScreen is the entry point: it draws nothing until viewShownLive is
 * true, then stacks CallerComponent (the ProcessName header over the CallerName row) and, after a
 * finished call, a Banner. The state strings "MISSED" and "PICKED" mark a finished call; any other
 * value, null included, is laid out as a call in progress. Taps flow back only through the view
 * model setters setViewShown, setDialogOpen and setRedirecting.
 */
package app.calling.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.selrezo.app.R
import com.selrezo.app.features.calling_card_compose.CallerViewModel

/**
 * Loads callingData.imageUrl through Coil into a full-width, cropped image with 12dp rounded
 * corners, and tapping it calls setViewShown(true). Before the first value arrives, callingData is
 * null, so the request is built with null data.
 */
@Composable
fun Banner(callerViewModel: CallerViewModel) {
    val callingData = callerViewModel.callingDataLive.observeAsState().value
    val imageUrl = callingData?.imageUrl

    val context = LocalContext.current
    val imageRequest =
        ImageRequest.Builder(context)
            .data(data = imageUrl)
            .build()

    Image(
        painter = rememberAsyncImagePainter(imageRequest),
        contentDescription = "Cleaning Image",
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .fillMaxWidth()
            .clickable { callerViewModel.setViewShown(true) },
        contentScale = ContentScale.Crop
    )
}

/**
 * Emits an IconButton only after a finished call, and tapping it calls setDialogOpen(true). The
 * button's content slot is empty, so it draws no icon of its own. For any other state, null
 * included, nothing is emitted, and the weighted Spacer in CallerName takes up the rest of the
 * row.
 */
@Composable
fun CallButton(callerViewModel: CallerViewModel, modifier: Modifier = Modifier) {
    val state = callerViewModel.stateLive.observeAsState().value
    if(state.equals("MISSED") || state.equals("PICKED")) {
        IconButton(
            modifier = modifier,
            onClick = {
                callerViewModel.setDialogOpen(true)
            }
        ) {
        }
    }
}


/**
 * Clips the header and caller rows together with 12dp corners, so their two backgrounds share one
 * rounded outline.
 */
@Composable
fun CallerComponent(
    callerViewModel: CallerViewModel,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.Start
    ) {
        ProcessName(callerViewModel)
        CallerName(callerViewModel)
    }
}

/**
 * Builds a fixed 70dp white row holding a 48dp circular avatar and the name block, then a weighted
 * Spacer that pushes CallButton to the right edge.
 */
@Composable
fun CallerName(callerViewModel: CallerViewModel) {
    Row(
        Modifier
            .background(Color.White)
            .padding(8.dp)
            .height(70.dp)
    ) {
        ProfileImage(callerViewModel,
            Modifier
                .padding(start = 8.dp)
                .height(48.dp)
                .width(48.dp)
                .align(Alignment.CenterVertically)
                .clip(CircleShape)
        )
        ProfileInfo(callerViewModel,
            Modifier
                .padding(8.dp)
                .align(Alignment.CenterVertically)
        )
        Spacer(modifier = Modifier.weight(1f))
        CallButton(callerViewModel, Modifier.align(Alignment.CenterVertically))
    }
}

@Composable
fun CallerScreen(callerViewModel: CallerViewModel) {
    // observeAsState starts at null, so the check below compares with true: the screen stays empty
    // until the view model posts true.
    val viewShown = callerViewModel.viewShownLive.observeAsState().value
    val state = callerViewModel.stateLive.observeAsState().value

    if (viewShown == true) {
        Box(Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 12.dp)) {
            // While a call is in progress the card is aligned to the top, and after MISSED or
            // PICKED it moves to the bottom with the Banner under it. With a null state, Kotlin's
            // nullable equals returns false for both strings, so the TopCenter branch is taken.
            Column(Modifier.then(if(!state.equals("MISSED") && !state.equals("PICKED")) Modifier.align(Alignment.TopCenter) else Modifier.align(Alignment.BottomCenter))) {
                CallerComponent(callerViewModel)
                // An empty 10dp Box serves as the gap between the card and the banner.
                Box(modifier = Modifier.height(10.dp))
                // Shows the banner under the same finished-state test that CallButton uses.
                if(state.equals("MISSED") || state.equals("PICKED")) Banner(callerViewModel)
            }
        }

    }
}

/**
 * Draws the 50dp header bar with a logo, the process name and a cross button. processName falls
 * back to "" when there is no data, so the chip then shows no text.
 */
@Composable
fun ProcessName(callerViewModel: CallerViewModel) {
    Row(
        Modifier
            .background(Color(0xFF594C8C))
            .height(50.dp)
    ) {
        val callingData = callerViewModel.callingDataLive.observeAsState().value
        val processName = callingData?.processName ?: ""

        Image(
            painter = painterResource(id = R.drawable.nb_logo),
            contentDescription = "Logo",
            modifier = Modifier
                .height(35.dp)
                .width(120.dp)
                .align(Alignment.CenterVertically)
                .padding(start = 20.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
        )

        // The padding before background leaves a 12dp margin outside the translucent chip, and the
        // padding after it insets the text inside the chip. Modifier order decides which padding
        // falls outside the background.
        Text(
            text = processName,
            modifier = Modifier
                .padding(12.dp)
                .align(Alignment.CenterVertically)
                .background(Color(0x40F5F5F5), RoundedCornerShape(4.dp))
                .padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 4.dp),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )

        Spacer(modifier = Modifier.weight(1f))

        // The cross button only calls setRedirecting(false). Nothing in this Row hides itself in
        // response.
        IconButton(onClick = {
            callerViewModel.setRedirecting(
                false
            )
        }) {
            Image(
                painter = painterResource(id = R.drawable.cros_icon),
                contentDescription = "Cross",
                modifier = Modifier
                    .height(24.dp)
                    .width(24.dp)
                    .align(Alignment.CenterVertically)
                    .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
            )
        }
    }
}

/**
 * Uses the same Coil loading as Banner, but for avatarImage. The caller passes in the size and the
 * CircleShape clip through modifier.
 */
@Composable
fun ProfileImage(callerViewModel: CallerViewModel, modifier: Modifier = Modifier) {
    val callingData = callerViewModel.callingDataLive.observeAsState().value
    val avatarImage = callingData?.avatarImage

    val context = LocalContext.current
    val imageRequest =
        ImageRequest.Builder(context)
            .data(data = avatarImage)
            .build()

    Image(
        painter = rememberAsyncImagePainter(imageRequest),
        contentDescription = "Profile Image",
        modifier = modifier ,
        contentScale = ContentScale.Crop
    )
}

/**
 * Shows the agent name with a tick icon, then a gray line whose wording follows stateLive: present
 * tense while the call is live, past tense once it is MISSED or PICKED.
 */
@Composable
fun ProfileInfo(callerViewModel: CallerViewModel, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start
    ) {
        Row {
            val callingData = callerViewModel.callingDataLive.observeAsState().value
            val agentName = callingData?.agentName ?: ""
            Text(
                text = agentName,
                color = Color.Black,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            Image(
                painter = painterResource(id = R.drawable.ic_tick),
                contentDescription = "tick",
                Modifier.align(Alignment.CenterVertically).padding(4.dp)
            )
        }
        val state = callerViewModel.stateLive.observeAsState().value
        // This is the negation of the finished-state test, so a null state also selects the
        // present-tense line.
        if(!state.equals("MISSED") && !state.equals("PICKED")) {
            Text(
                text = "is calling you from HomeNest",
                color = Color.Gray,
                style = TextStyle(fontFamily = FontFamily(Font(2131296256)))
            )
        } else {
            Text(
                text = "Called you from HomeNest",
                color = Color.Gray,
                style = TextStyle(fontFamily = FontFamily(Font(2131296256)))
            )
        }

    }
}
