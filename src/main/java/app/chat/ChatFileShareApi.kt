package app.chat

/**
 * Retrofit service behind the chat's file sharing; RepositoryModule creates it from the shared
 * Retrofit. No screen calls an endpoint on it yet.
 */
interface ChatFileShareApi
