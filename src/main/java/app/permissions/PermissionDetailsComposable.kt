/*
 * Shows four permission explanations, each as an icon beside a bold title, body text and a
 * divider. PermissionDetailsComponent builds the entries in display order and passes each to
 * SingleDetail, which lays out one row. SingleDetail chooses its top padding from the icon
 * resource id.
 */
package app.permissions

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selrezo.app.R
import com.selrezo.app.composables.Permission

import java.util.ArrayList

import theme.almostBlack
import theme.appFontFamily

import ui.CoilImage
import ui.Text

@Composable
fun PermissionDetailsComponent() {
	// The list is created inside the composable, so it is rebuilt on every composition; the order
	// of the add calls below is the order on screen.
	val permissionList = ArrayList<Permission>()
	permissionList.add(
		Permission(
			icon = R.drawable.contact_permi1,
			title = "Read phone state and contacts",
			subTitle = "This will help us to notify about the properties posted by your acquaintance so that you can help them get tenants/buyers faster or also help you close a house in case you find that house suitable."
		)
	)
	permissionList.add(
		Permission(
			icon = R.drawable.home_icon_gps,
			title = "Detect Location",
			subTitle = "This will help you find properties near you."
		)
	)
	permissionList.add(
		Permission(
			icon = R.drawable.phone_number_new,
			title = "Phone Number",
			subTitle = "Homely will be collecting and storing your phone number which will be used to send out communications regarding services and authentication"
		)
	)
	permissionList.add(
		Permission(
			icon = R.drawable.installed_apps_back,
			title = "Installed Applications",
			subTitle = "Homely will be collecting installed applications(Fraud) data to secure rent payments by detecting and blocking hacking tools that can change dynamically, ensuring safe and fraud-free transactions."
		)
	)

	// Combined with SingleDetail's 6dp start padding, each icon sits 22 + 6 = 28dp from the left
	// edge.
	Column(
		modifier = Modifier
			.padding(start = 22.dp, top = 35.dp, end = 22.dp, bottom = 22.dp)
	) {
		for (item in permissionList) {
			SingleDetail(
				icon = item.icon,
				title = item.title,
				subTitle = item.subTitle
			)
		}
	}
}

@Composable
fun SingleDetail(
	@DrawableRes icon: Int,
	title: String,
	subTitle: String
) {
	// The check compares the icon id, not the position, so any entry using the contacts drawable
	// would also lose its 12dp top gap.
	Row(
		// The contacts entry comes first and gets no top padding
		modifier = Modifier
			.padding(start = 6.dp, top = if (icon == R.drawable.contact_permi1) 0.dp else 12.dp)
	) {
		// The 40dp icon comes from the drawable resource passed as drawablePlaceHolder with
		// useDrawable set, not from the image path.
		CoilImage(
			modifier = Modifier.size(40.dp),
			circularRevealedImagePath = "",
			drawablePlaceHolder = icon,
			useDrawable = true,
			contentScale = ContentScale.Fit
		)
		Column(
			modifier = Modifier
				.padding(start = 16.dp)
		) {
			Text(
				text = title,
				style = TextStyle(
					fontWeight = FontWeight.Bold,
					fontFamily = appFontFamily,
					fontSize = 16.sp,
					color = almostBlack()
				),
				textAlign = TextAlign.Center
			)
			// Padding on an empty Spacer applies to each side, so this leaves a 12dp gap between
			// title and body.
			Spacer(modifier = Modifier.padding(6.dp))
			Text(
				text = subTitle,
				style = TextStyle(
					fontWeight = FontWeight.Normal,
					fontFamily = appFontFamily,
					fontSize = 12.sp,
					color = almostBlack()
				),
				textAlign = TextAlign.Center,
				maxLines = 10
			)
			Spacer(modifier = Modifier.height(12.dp))
			// Every entry, the last included, ends with a 12dp gap and a thin divider.
			Divider(thickness = 0.5.dp, color = almostBlack())
		}
	}
}
