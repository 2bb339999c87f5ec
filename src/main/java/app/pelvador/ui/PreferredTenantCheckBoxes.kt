/*
 * Renders a titled, bordered two-column group of five tenant-type checkboxes whose checked and
 * enabled states are read from the view model. Each click calls toggleTenantType with a number
 * from 1 to 5, and the boxes change only when the view model's state values change and the group
 * recomposes. Box 1 reflects allTenantsSelection, and while that is true boxes 2 to 5 show as
 * checked and are disabled. Nothing renders when tenants is null, and only the title renders when
 * viewModel is null.
 */
package app.pelvador.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import app.pelvador.Tenants
import app.theme2.ColorPalette
import com.selrezo.app.rent_sell_clone_compose.PelvaDorViewModel
import androidx.compose.ui.graphics.Color

/**
 * The box shows the checked argument rather than local state, so a click only reports through
 * onItemCheck, and the tick changes once the caller passes a new checked value.
 */
@Composable
fun LabelledCheckbox(
    label: String?,
    enabled: Boolean = false,
    checked: Boolean = false,
    onItemCheck: () -> Unit
) {
    var state by remember { mutableStateOf(false) }

    // Remembered with onItemCheck as key, so a new callback from the caller rebuilds the lambda;
    // the Boolean from Checkbox is not passed on, so onItemCheck must decide the new value itself.
    val onCheckedChange = remember(onItemCheck) {
        { checked2: Boolean ->
            state = checked2
            onItemCheck()
        }
    }

    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Scale 0.8 shrinks the drawing inside a 20dp layout size, and disabledCheckedColor
        // matches checkedColor so boxes forced on by the all-tenants selection keep the checked
        // colour while disabled.
        Checkbox(
            checked=checked,
            onCheckedChange=onCheckedChange,
            modifier = Modifier
                .scale(0.8f)
                .size(20.dp),

            enabled = enabled,
            colors = CheckboxDefaults.colors(
                checkedColor = ColorPalette.swatch07,
                uncheckedColor = ColorPalette.swatch08,
                checkmarkColor = ColorPalette.swatch11,
                disabledCheckedColor = ColorPalette.swatch07,
            ),
        )
        Text(
            label.toString(),
            modifier = Modifier.padding(8.dp),
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Shows the group only for a non-null tenants, draws the border from validateTenantsType and reads
 * every checkbox state from viewModel.
 */
@Composable
fun PreferredTenantsCheckBoxes(
    tenants: Tenants?,
    validateTenantsType:CustomValidationField?,
    viewModel: PelvaDorViewModel?,
) {
    tenants?.let {
        Column(
            modifier = Modifier
                .padding(top = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            Text(tenants.title.toString(), style = MaterialTheme.typography.bodyLarge)

            if (viewModel != null) {


                // The border uses swatch13 only when validateTenantsType.empty is exactly true; a
                // null validator or false gives a white border.
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .border(
                            1.dp,
                            if (validateTenantsType?.empty == true) ColorPalette.swatch13 else Color.White,
                            RoundedCornerShape(2.dp)
                        )
                        .fillMaxWidth(),

                    horizontalArrangement = Arrangement.SpaceBetween,

                    ) {


                    // The left column holds boxes 1, 3 and 5 and the right holds 2 and 4, so
                    // reading across gives 1-2, 3-4, then 5 alone.
                    Column {
                        // Box 1 is always enabled and its checked state mirrors
                        // allTenantsSelection, so toggling it is the only way to unlock boxes 2 to
                        // 5.
                        LabelledCheckbox(
                            label = tenants.label1,
                            enabled = true,
                            checked = viewModel.allTenantsSelection.value,
                            onItemCheck = { viewModel.toggleTenantType(1) }
                        )
                        // For example, with allTenantsSelection true, checked is true and enabled
                        // false whatever bachelorFemaleSelection holds; with it false, the box
                        // shows bachelorFemaleSelection and can be clicked.
                        LabelledCheckbox(
                            label = tenants.label3,
                            enabled = !(viewModel.allTenantsSelection.value),
                            checked = viewModel.allTenantsSelection.value || viewModel.bachelorFemaleSelection.value,
                            onItemCheck = { viewModel.toggleTenantType(3) },
                        )
                        LabelledCheckbox(
                            label = tenants.label5,
                            enabled = !(viewModel.allTenantsSelection.value),
                            checked = viewModel.allTenantsSelection.value || viewModel.companySelection.value,
                            onItemCheck = { viewModel.toggleTenantType(5) },
                        )
                    }
                    // Keeps at least 10dp between the two columns when SpaceBetween leaves little
                    // free width.
                    Spacer(modifier = Modifier.width(10.dp))
                    Column {
                        LabelledCheckbox(
                            label = tenants.label2,
                            enabled = !(viewModel.allTenantsSelection.value),
                            checked = viewModel.allTenantsSelection.value || viewModel.familySelection.value,
                            onItemCheck = { viewModel.toggleTenantType(2) },
                        )
                        LabelledCheckbox(
                            label = tenants.label4,
                            enabled = !(viewModel.allTenantsSelection.value),
                            checked = viewModel.allTenantsSelection.value || viewModel.bachelorMaleSelection.value,
                            onItemCheck = { viewModel.toggleTenantType(4) },
                        )
                    }
                }
            }
        }
    }
}
