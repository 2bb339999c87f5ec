/*
 * Binds one nearby-place row and sets its icon from the place's type string. PlaceType holds the
 * raw type strings. getIcon compares the incoming string with those values and maps groups of
 * related types to a shared drawable. Any string that matches nothing gets the pin icon.
 */
package listing.viewholders

import androidx.databinding.ViewDataBinding
import com.selrezo.app.R
import app.binding.BindingViewHolder
import app.databinding.NearByPlacesBaseBinding
import app.enums.ListingCardEvent
import com.selrezo.app.features.listingPage.data.models.NearByPlaces
import app.listing.handlers.NoteActionListener

class NearByPlacesViewHolder(binding: ViewDataBinding, uiAction: NoteActionListener<ListingCardEvent>) :
    BindingViewHolder<NearByPlaces, ListingCardEvent>(binding, uiAction) {

    /**
     * Each constant's value is the exact string that getIcon compares against, so changing a value
     * changes which icon that type receives.
     */
    enum class PlaceType(val value: String) {
        Route("route"),
        Premise("premise"),
        Unknown("unknown"),
        ShoppingMall("shopping_mall"),
        TransitStation("transit_station"),
        TrainStation("train_station"),
        SubwayStation("subway_station"),
        BusStation("bus_station"),
        NbBuilding("nb_building"),
        Hospital("hospital"),
        Pharmacy("pharmacy"),
        School("school"),
        MovieTheater("movie_theater"),
        Restaurant("restaurant"),
        Supermarket("supermarket"),
        Airport("airport"),
        BusStop("bus_stop"),
        Gym("gym"),
        Park("park"),
        Bank("bank"),
        Metro("metro")
    }

    /**
     * Matching is exact and case-sensitive, so "Hospital" or "hospital " falls to else and gets
     * ic_pin. Some drawables are shared: transit, train, subway and metro all give ic_metro, bus
     * station and bus stop give ic_bus, and supermarket reuses ic_shopping_mall.
     */
    private fun getIcon(type: String) : Int{
        return when (type){
            PlaceType.Route.value,
            PlaceType.Premise.value,
            PlaceType.Unknown.value -> R.drawable.ic_pin
            PlaceType.ShoppingMall.value -> R.drawable.ic_shopping_mall
            PlaceType.TransitStation.value,
            PlaceType.TrainStation.value,
            PlaceType.SubwayStation.value,
            PlaceType.Metro.value -> R.drawable.ic_metro
            PlaceType.BusStation.value,
            PlaceType.BusStop.value -> R.drawable.ic_bus
            PlaceType.NbBuilding.value -> R.drawable.ic_nb_building
            PlaceType.Hospital.value,
            PlaceType.Pharmacy.value -> R.drawable.ic_hospital
            PlaceType.School.value -> R.drawable.ic_school
            PlaceType.MovieTheater.value -> R.drawable.ic_movie_theatre
            PlaceType.Restaurant.value -> R.drawable.ic_restaurant
            PlaceType.Supermarket.value -> R.drawable.ic_shopping_mall
            PlaceType.Airport.value -> R.drawable.ic_airport
            PlaceType.Gym.value -> R.drawable.ic_gym
            PlaceType.Park.value -> R.drawable.ic_park
            PlaceType.Bank.value -> R.drawable.ic_bank

            else -> R.drawable.ic_pin
        }
    }
    override fun bind(viewData: NearByPlaces) {
        super.bind(viewData)
        // Pending bindings run first, then the icon is set directly on the view. A null placeType
        // is passed as an empty string, which ends in the pin icon, and the cast requires a
        // NearByPlacesBaseBinding.
        binding.executePendingBindings()
        (binding as NearByPlacesBaseBinding).icon.setImageResource(getIcon(viewData.placeType ?: ""))
    }
}
