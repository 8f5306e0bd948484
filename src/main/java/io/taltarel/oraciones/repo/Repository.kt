/*
 * Holds the signed-in user's id, profile, favorite prayer ids and unblock notices as LiveData, fed
 * by an auth wrapper and a Firebase Realtime Database wrapper. At construction and after each
 * sign-in or sign-out, the id is set first and favorites and the profile are then reloaded,
 * because both loaders read that id. Favorites live under a per-user path, and toggleFavorite
 * mirrors each database write into the favorites set. Profile edits write the whole user record
 * back and republish it, and migrateFavorites turns locally stored titles into favorites through
 * the PrayerDao.
 */
package io.taltarel.oraciones.repo

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.GenericTypeIndicator
import io.taltarel.firebasemodule.Auth
import io.taltarel.firebasemodule.DatabaseApi
import io.taltarel.oraciones.db.PrayerDao
import io.taltarel.oraciones.di.FirebaseDb
import io.taltarel.oraciones.model.Block
import io.taltarel.oraciones.model.Favorite
import io.taltarel.oraciones.model.User
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.util.Event
import io.taltarel.oraciones.util.Resource
import io.taltarel.oraciones.util.Status
import io.taltarel.oraciones.util.readLinesFromStorage
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "Repository"

@Singleton
class Repository @Inject constructor(
    private val auth: Auth,
    internal val prayerDao: PrayerDao,
    @FirebaseDb internal val firebaseDb: DatabaseApi,
) {
    /**
     * An empty string stands for "no user"; every loader and writer below checks for a blank id
     * before touching the database.
     */
    private val _currentUserId = MutableLiveData<String>()
    val currentUserId: LiveData<String> = _currentUserId

    private val _currentUser = MutableLiveData<Resource<User>>()
    val currentUser: LiveData<Resource<User>> = _currentUser

    private val _favorites = MutableLiveData<Set<String>>()
    val favorites: LiveData<Set<String>> = _favorites

    private val _unblockEvent = MutableLiveData<Event<Block>>()
    val unblockEvent: LiveData<Event<Block>> = _unblockEvent


    /**
     * The order matters: both loaders read currentUserId. Because setting value is only allowed on
     * the main thread in LiveData, this class must be built on the main thread.
     */
    init {
        _currentUserId.value = auth.getUserId() ?: ""
        loadFavorites()
        loadUser()
    }

    val signInIntent: Intent get() = auth.getSignInIntent()

    fun isAnonymous() = auth.isAnonymous()

    fun isSignedIn() = auth.isSignedIn()

    fun signIn(
        result: ActivityResult,
        onSuccess: () -> Unit = {},
        onFail: () -> Unit = {},
    ) {
        auth.signIn(
            result,
            { userId, userName, _ ->
                _currentUserId.value = userId

                loadFavorites()

                CoroutineScope(Dispatchers.IO).launch {
                    // The record is created only when none exists, so a returning user's stored
                    // name and pictures are kept. The user is loaded once the record exists.
                    if (getUser(userId) == null) {
                        firebaseDb.addItem(Constants.USERS_PATH, User(userId, userName))
                    }
                    loadUser()
                }

                // Runs before the launched coroutine finishes, so currentUser may still hold the
                // previous value when onSuccess is called.
                onSuccess()
            },
            {
                Log.e(TAG, "signIn: error")
                onFail()
            }
        )
    }

    fun signOut(onSuccess: () -> Unit = {}, onFail: () -> Unit = {}) {
        auth.signOut({
            _currentUserId.value = ""
            // The signed-out state is an Error resource that wraps an empty User, the same shape
            // loadUser publishes when no record is found.
            _currentUser.value = Resource(Status.Error, User())
            loadFavorites()
            onSuccess()
        }) {
            onFail()
        }
    }

    fun linkAccount(result: ActivityResult, onSuccess: () -> Unit, onFail: () -> Unit) {
        auth.linkAccount(result, onSuccess, onFail)
    }

    fun migrateFavorites(context: Context, onSuccess: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Any failure in reading the titles or querying prayers is logged and swallowed,
                // and the finally block still calls onSuccess on Main.
                val favoritesTitles = readLinesFromStorage(context, "favorites.txt")
                val prayers = prayerDao.getPrayersFromTitles(favoritesTitles)
                for (prayer in prayers) {
                    // forceSet makes this add-only, so prayers already in favorites stay there
                    // instead of being toggled off.
                    toggleFavorite(prayer.id, forceSet = true)
                }
                Log.i(TAG, "migrateFavorites: $prayers")
            } catch (e: Exception) {
                Log.e(TAG, "migrateFavorites: $e", e)
            } finally {
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            }
        }
    }

    /**
     * Returns false only when no resource or no User is held. The held User object is changed in
     * place and then written back as a whole record.
     */
    suspend fun updateUsername(name: String): Boolean {
        val user = currentUser.value?.value ?: return false
        user.username = name
        firebaseDb.addItem(Constants.USERS_PATH, user)
        _currentUser.postValue(Resource(Status.Ok, user))
        return true
    }

    suspend fun updatePictures(small: String, big: String): Boolean {
        val user = currentUser.value?.value ?: return false
        user.smallPicture = small
        user.bigPicture = big
        firebaseDb.addItem(Constants.USERS_PATH, user)
        _currentUser.postValue(Resource(Status.Ok, user))
        return true
    }

    private fun loadUser() {
        val userId = currentUserId.value ?: ""
        // A blank id publishes Error at once; getUser then returns null for it, so the coroutine
        // posts Error again.
        if (userId.isBlank()) _currentUser.postValue(Resource(Status.Error, User()))

        CoroutineScope(Dispatchers.IO).launch {
            val user = getUser(userId)
            if (user != null) {
                _currentUser.postValue(Resource(Status.Ok, user))
            } else {
                _currentUser.postValue(Resource(Status.Error, User()))
            }
        }
    }

    private suspend fun getUser(
        userId: String,
    ): User? {
        if (userId.isBlank()) return null
        // Reads users/<userId> once and suspends until the task completes.
        val snap = firebaseDb.snapshotFromTask(
            firebaseDb.reference
                .child(Constants.USERS_PATH)
                .child(userId)
                .get()
        )
        // The id is filled from the snapshot key, which is the userId queried above.
        return snap.getValue(object : GenericTypeIndicator<User>() {})?.apply {
            id = snap.key!!
        }
    }

    private fun loadFavorites() {
        val userId = currentUserId.value
        // This check clears the set synchronously with setValue, so it must also run on the main
        // thread.
        if (userId.isNullOrBlank()) {
            _favorites.value = setOf()
            return
        }

        CoroutineScope(Dispatchers.IO).launch {

            val result = firebaseDb.snapshotFromTask(
                firebaseDb.reference
                    .child("${Constants.FAVORITES_PATH}/$userId")
                    .get()
            )

            val favorites = mutableListOf<Favorite>()
            // Each child is one Favorite entry. Children that deserialize to null are skipped, and
            // the entry's key becomes its id.
            for (child in result.children) {
                val snap = child.getValue(object : GenericTypeIndicator<Favorite>() {})
                if (snap != null) {
                    snap.id = child.key!!
                    favorites.add(snap)
                }
            }
            // Only the prayer ids are kept, so duplicate entries for one prayer collapse into one.
            _favorites.postValue(favorites.map { it.prayerId }.toSet())
        }
    }

    /**
     * adds or removes a prayer from favorites, depending on current state
     * @return true if the prayer is in favorites afterwards
     */
    suspend fun toggleFavorite(
        prayerId: Int,
        forceSet: Boolean = false,
        forceRemove: Boolean = false,
    ): Boolean {
        val userId = currentUserId.value
        if (userId.isNullOrBlank()) return false

        val root = "${Constants.FAVORITES_PATH}/$userId"
        val pidStr = "$prayerId"
        // prayerId is stored as a string, so the query compares against "$prayerId", for example
        // "42" for 42.
        val result = firebaseDb.snapshotFromTask(
            firebaseDb.reference.child(root)
                .orderByChild("prayerId")
                .equalTo(pidStr)
                .get()
        )
        val favorites = mutableListOf<Favorite>()
        for (child in result.children) {
            val snap = child.getValue(object : GenericTypeIndicator<Favorite>() {})
            if (snap != null) {
                snap.id = child.key!!
                favorites.add(snap)
            }
        }
        // Outcomes: no match and no forceRemove pushes a new entry and returns true. A match
        // without forceSet deletes every match and returns false. Otherwise nothing is written,
        // and the result says whether a match exists, e.g. forceSet with an existing entry returns
        // true and forceRemove with none returns false.
        return if (favorites.isEmpty() && !forceRemove) {
            firebaseDb.pushItem(root, Favorite(userId = userId, prayerId = pidStr))
            // Set on Main, so that the next toggle of a loop copies this set and not an older one.
            withContext(Dispatchers.Main) { _favorites.value = copyOldFavorites().apply { add(pidStr) } }
            true
        } else if (favorites.isNotEmpty() && !forceSet) {
            // Every matching entry is deleted, so duplicates left in the database are cleared in
            // one toggle.
            for (fav in favorites) {
                firebaseDb.removeItem(root, fav)
                withContext(Dispatchers.Main) { _favorites.value = copyOldFavorites().apply { remove(pidStr) } }
            }
            false
        } else {
            favorites.isNotEmpty()
        }
    }

    /**
     * Returns a fresh copy, so the set already held by the LiveData is never mutated under its
     * observers.
     */
    private fun copyOldFavorites(): MutableSet<String> =
        _favorites.value.let { if (it != null) HashSet(it) else mutableSetOf() }

    suspend fun unblockUser(item: Block) {
        val userId = currentUserId.value ?: return
        if (userId.isBlank()) return

        val root = "${Constants.BLOCKS_PATH}/$userId"
        // Queries blocks/<userId> for entries whose targetUserId equals the item's, then deletes
        // each match found.
        val result = firebaseDb.snapshotFromTask(
            firebaseDb.reference.child(root)
                .orderByChild("targetUserId")
                .equalTo(item.targetUserId)
                .get()
        )
        val blocks = mutableListOf<Block>()
        for (child in result.children) {
            val snap = child.getValue(object : GenericTypeIndicator<Block>() {})
            if (snap != null) {
                snap.id = child.key!!
                blocks.add(snap)
            }
        }
        for (block in blocks) {
            firebaseDb.removeItem(root, block)
        }
        // Posted even when the query found nothing to delete.
        _unblockEvent.postValue(Event(item))
    }
}
