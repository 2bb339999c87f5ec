package app.chat

/**
 * Shares the files a page or a share shortcut hands over; the app component sets one on
 * BaseHybridWebActivity and ShortCutShareReceiverActivity.
 */
class ChatFileShareManager(val apiService: ChatFileShareApi)
