package app.gesture

import android.app.Activity

/**
 * Which story the story player is at: the one it starts after (the intent's "lastVisited", the
 * last story the user has seen; -1 starts at the first) and the one on screen.
 */
class StoryAdapter(activity: Activity) {

    val initialPosition: Int = activity.intent?.getIntExtra("lastVisited", -1) ?: -1

    var currentPosition: Int = initialPosition + 1
}
