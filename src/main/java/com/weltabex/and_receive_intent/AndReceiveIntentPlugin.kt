/*
 * Turns the intent an activity was started or re-launched with into one string (a file path, a
 * file or content URI, a web or magnet link, shared text, an fd descriptor reply, or the
 * "permission" sentinel) for a Flutter app. It stores that string as initialText and pushes it
 * through the text event sink. onAttachedToEngine wires the method and event channels.
 * onAttachedToActivity handles the launch intent and registers a new-intent listener, and both
 * feed handleIntent. handleIntent dispatches to getUri, handleSendVideo, handleSendText and
 * handleMediaSearch, which share initialText, eventSinkText, lastIntent and openFDs. Emits made
 * while Dart is not listening are dropped, so getInitialText is the only way to read a result
 * produced before onListen.
 */
package com.weltabex.and_receive_intent

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MergeCursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

@RequiresApi(Build.VERSION_CODES.KITKAT)
class AndReceiveIntentPlugin : MethodChannel.MethodCallHandler, EventChannel.StreamHandler, FlutterPlugin, ActivityAware {

    /**
     * Application context assigned in onAttachedToEngine; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Set on activity attach and cleared on detach; permissionok does nothing while it is null.
     */
    private var activity: Activity? = null
    /**
     * Value returned by getInitialText; handlers write it when their initial flag is true, except
     * the torrent branch of handleIntent, which writes it regardless of the flag.
     */
    private var initialText: String? = null
    private var latestText: String? = null
    /**
     * Non-null only between onListen and onCancel with the argument "text"; every emit goes
     * through ?. so results produced with no listener are not delivered.
     */
    private var eventSinkText: EventChannel.EventSink? = null
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    /**
     * Root of external storage read once at construction; getUri copies mail attachments into its
     * Download folder.
     */
    val EXTERNAL_PUBLIC_DIRECTORY = Environment.getExternalStorageDirectory().path
    var lastContext: Context? = null;
    /**
     * Set only when handleSendVideo finds a storage permission missing; permissionok prefers it
     * over the activity's current intent.
     */
    var lastIntent: Intent? = null;
    /**
     * Number of the descriptor most recently opened by getUri, -1 until one is opened.
     */
    var lastFD = -1;
    /** The descriptors handed out by number, held here so that only closeFD closes them. */
    private val openFDs = HashMap<Int, ParcelFileDescriptor>()
    /**
     * Each branch replies exactly once, with success or notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getInitialText" -> {
                // Null before any handled intent or after reset; it may also hold the "permission"
                // sentinel.
                result.success(initialText)
            }
            "parserContentUri" -> {
                val uri = call.argument<String>("uri");
                if(uri != null) {
                    // A null result from getUri is sent as a null reply.
                    result.success(getUri(context,Uri.parse(uri))?.toString())
                } else {
                    result.success(null)
                }
            }
            "closeFD" -> {
                // A missing argument becomes -1 and is skipped, but it still gets a null success
                // reply.
                val fd = call.argument<Int>("fd") ?: -1;
                if(fd > -1) {
                    val pfd: ParcelFileDescriptor = openFDs.remove(fd) ?: ParcelFileDescriptor.adoptFd(fd)
                    pfd.close()
                }
                result.success(null)
            }
            "reset" -> {

                // Only the stored texts are cleared; lastIntent and descriptors in openFDs are
                // kept.
                initialText = null
                latestText = null
                result.success(null)
            }
            "permissionok" -> {
                // Handles the saved intent (or the activity's current one) again, typically after
                // permission was granted, without overwriting initialText.
                activity?.let { handleIntent(context, lastIntent ?: it.getIntent(), false) };

                result.success(null)

            }
            else -> {
                result.notImplemented()
            }
        }
    }



    /**
     * String-to-Uri helper used by LocationToUri.
     */
    fun String.toUri(): Uri {
        return Uri.parse(this)
    }

    @WorkerThread
    fun getPathFromURI(context: Context, contentUri:Uri):String {
        var res = ""
        var cursor: Cursor? = null
        try {
            val proj = arrayOf( MediaStore.Images.Media.DATA )
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            // Returning here still runs the finally block, which closes a non-null cursor.
            if(cursor == null || cursor.count == 0) return ""
            var column_index =
                cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor?.moveToFirst()
            // A null DATA value makes the File constructor throw, which the catch turns into "".
            res = Uri.fromFile(File(column_index?.let { cursor.getString(it) })).toString()
        } catch (e: Exception) {

        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return res
    }
    /**
     * Merges image and video queries over the external and internal volumes into one cursor, all
     * using the same columns and selection.
     */
    private fun search(context: Context, columnLabels: Array<String>, selection: String?, selectionArgs: Array<String>?): Cursor? {
        return MergeCursor(arrayOf<Cursor?>(context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnLabels, selection, selectionArgs, null),
            context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columnLabels, selection, selectionArgs, null),
            context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, columnLabels, selection, selectionArgs, null),
            context.getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI, columnLabels, selection, selectionArgs, null)
        ))
    }

    /**
     * Every outcome is both stored (when initial) and emitted. If an exception escapes, the URI
     * string is sent as is.
     */
    private fun handleMediaSearch(context: Context, stream: Uri, initial: Boolean) {
        // If the provider returns no cursor, this returns without storing or emitting anything.
        try {
            val returnCursor: Cursor = context.contentResolver.query(stream, null, null, null, null) ?: return;
            returnCursor.use {
                // Zero rows: the URI string itself is the result.
                if (returnCursor.count < 1) {
                    if(initial) this.initialText = stream.toString();
                    eventSinkText?.success(stream.toString())
                    return
                }

                // Read the display name and size of the shared item.
                val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getColumnIndex gives -1 for a missing column, and reading index -1 throws into
                // the outer catch, which forwards the URI string.
                val sizeIndex: Int = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                returnCursor.moveToFirst();
                val name: String? = returnCursor.getString(nameIndex);
                val size: Long = returnCursor.getLong(sizeIndex);
                val type = context.contentResolver.getType(stream)
                // The default search table is the external Files collection; audio and video types
                // narrow it to their own collections.
                var contentUri : Uri = MediaStore.Files.getContentUri("external");
                // A null MIME type throws here, and the outer catch forwards the URI string as is.
                if(type!!.lowercase().startsWith("audio/")) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else if(type!!.lowercase().startsWith("video/")) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                val columnLabels = arrayOf<String>(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE);
                // Rows must match both the display name and the exact byte size, e.g. "clip.mp4"
                // with 1048576 gives the arguments ["clip.mp4", "1048576"].
                val clause: String = MediaStore.MediaColumns.DISPLAY_NAME + " = ? and " + MediaStore.MediaColumns.SIZE + " = ?";
                val sizeStr: String = "" + size;
                val 	selectionArgs = arrayOf(name, sizeStr)
                val sortOrder: String = MediaStore.MediaColumns.DISPLAY_NAME + " ASC"
                val cursor = context.contentResolver.query(contentUri,
                        columnLabels, clause, selectionArgs, sortOrder);
                // A null lookup cursor ends the method with nothing emitted.
                if (cursor == null) return;
                cursor.use {
                    // Look up the media entry with the same name and size.
                    val colID = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                    val colDisplayName = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                    val colSize = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                    cursor.moveToFirst();
                    var matched = false;
                    // Only the first row is used; since every match shares the same name, the sort
                    // order does not decide which duplicate wins.
                    if(cursor.count > 0)
                    {
                        matched = true;
                        val id: Long = cursor.getLong(colID);
                        // 파일의 URi 만들기
                        val fileUri: Uri = ContentUris.withAppendedId(contentUri, id);
                        // getPathFromURI may return "", and that empty string is then stored and
                        // emitted.
                        val path = getPathFromURI(context, fileUri);
                        if(initial) this.initialText = path
                        eventSinkText?.success(path)
                    }
                    if (!matched) {
                        // With no match, the URI path is rewritten, e.g.
                        // /external_files/emulated/0/a.mp3 becomes /storage/emulated/0/a.mp3, and
                        // used only if that file exists.
                        val path = stream.path
                        val realPath =
                            path?.replace("external_files", "storage") ?: ""
                        val vf = File(realPath)
                        if (vf.exists()) {
                            if(initial)  this.initialText = vf.path
                            eventSinkText?.success(vf.path)
                        } else {
                            // Tried only when the rewritten path does not exist on disk.
                            val realPath2  = RealPathUtil.getRealPathFromURI(context, stream, null)
                            if(realPath2 == null) {
                                // No real path: Google Drive files and paths without an extension go through FileUtil.getPath
                                val isDriverFile : Boolean = FileUtil.isGoogleDriveUri(stream)
                                // A path whose last segment has no dot has an empty extension; a
                                // null path makes File throw into the outer catch.
                                val isNoExt = File(stream.path).extension == ""
                                if(isDriverFile || isNoExt) {
                                    val realPath2 = FileUtil.getPath(context,stream)
                                    if(initial)  this.initialText = realPath2
                                    eventSinkText?.success(realPath2);
                                }
                                else {
                                    if(initial)  this.initialText = stream.path;
                                    eventSinkText?.success(stream.path);
                                }
                            } else {
                                if(initial) this.initialText = realPath2;
                                eventSinkText?.success(realPath2);
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Catches failures such as missing columns, a null MIME type or a null path, and
            // forwards the unresolved URI string instead.
            Log.e("kmp:AndReceivePlugin", "Media search failed", ex)
            if(initial) this.initialText = stream.toString();
            eventSinkText?.success(stream.toString())
        }
    }

    private fun handleSendVideo(context: Context, intent: Intent, initial: Boolean) {
        // Both storage permissions must be granted. The order then is EXTRA_STREAM first, next
        // intent.data as a link, and last intent.data resolved like a stream.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            val stream = (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)) as Uri?
            if (stream != null) {
                // When getPathFromURI gives "", handleMediaSearch tries to find the item.
                val path = getPathFromURI(context, stream!!)
                if(path.isEmpty()) {
                    handleMediaSearch(context, stream, initial)
                } else {
                    if(initial)  this.initialText = path;
                    eventSinkText?.success(path);
                }
                // Once EXTRA_STREAM is present, intent.data is ignored even if the stream could
                // not be resolved.
                return;
            }
            val data: Uri? = intent.data
            if (data != null) {
                val parsedData = data.toString()
                if(parsedData.startsWith("http") || parsedData.startsWith("https") || parsedData.startsWith("magnet"))
                {
                    if(initial)  this.initialText = parsedData;
                    eventSinkText?.success(parsedData);
                    return;
                }
            }
            // Any other data URI is resolved the same way as the stream above.
            if (data != null) {
                    val path = getPathFromURI(context, data)
                    if (path.isEmpty()) {
                        handleMediaSearch(context, data, initial)
                    } else {
                        if(initial) this.initialText = path
                        eventSinkText?.success(path)
                    }
            }
        } else {
            // If either storage permission is missing, the "permission" sentinel is emitted
            // instead of a path. The caller is expected to answer with "permissionok", which
            // handles the saved intent again with initial = false.
            lastIntent = intent;
            // The sentinel also takes the place of initialText, so getInitialText returns
            // "permission" until a later handling replaces it.
            if(initial) this.initialText = "permission"
            eventSinkText?.success("permission")
        }
    }

    private fun handleSendText(intent: Intent, initial: Boolean) {
        // Text comes from EXTRA_TEXT, then from the first ClipData item, then "", so listeners
        // always receive a String and never null.
        var sharedText: String? = intent.getStringExtra(Intent.EXTRA_TEXT)
        if (sharedText == null) {
            sharedText = intent.clipData?.getItemAt(0)?.text?.toString()
            if (sharedText == null) {
                sharedText = ""
            }
        }
        if(initial) this.initialText = sharedText
        eventSinkText?.success(sharedText)
    }

    fun PathToUri(path: String?): Uri? {
        return Uri.fromFile(File(path))
    }

    private fun handleIntent(context:Context, intent: Intent, initial: Boolean) {
         // The order is a "/torrent" route extra, then a "torrent" extra, then URI resolution
         // through getUri, then dispatch by MIME type.
         lastContext = context;
 if(intent.getStringExtra("route") == "/torrent"){

 // This branch emits only the route and stores nothing in initialText.
 eventSinkText?.success("/torrent");
 } else {
     val hasTorrent = intent.hasExtra("torrent")
     if(hasTorrent) {
         val stream = (intent.getParcelableExtra<Parcelable>("torrent")) as Uri?
         intent.removeExtra("torrent");
         if (stream != null) {
             val parsedData = stream.toString()
             if (parsedData.startsWith("http") || parsedData.startsWith("https") || parsedData.startsWith(
                     "magnet"
                 )
             ) {
                 initialText = parsedData
                 eventSinkText?.success(parsedData);
                 return;
             }
         }
         if (stream != null) {
             val path = getPathFromURI(context, stream)
             if(path.isEmpty()) {
                 handleMediaSearch(context, stream, initial)
             } else {
                 initialText = path
                 eventSinkText?.success(path)
             }
         }
         // Returns even when the extra held no Uri, so nothing is emitted in that case.
         return;
     }
     // intent.data wins over EXTRA_STREAM when both are present.
     var stream_ = (intent.data);
      if(stream_ == null)
          stream_ =  (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)) as Uri?
      val stream = stream_;

        // Display name of the item, or null; it is used only in the fd reply below.
        val title =        retrieveMediaTitle(context, stream);


          val uri: Uri? = getUri(context, stream);
        if (uri !== null) {
            if (uri!!.scheme=="fd") {
                if(initial) this.initialText = "$uri,$title,$stream,${intent.data != null}";
                eventSinkText?.success("$uri,$title,$stream,${intent.data != null}");
                return;
            }
            if(initial) this.initialText = "$uri";
            eventSinkText?.success(uri.toString());
            return;
        }


        var mediaType: String? = intent.type
           // Only SEND and VIEW with a MIME type are dispatched; any other intent produces
           // nothing.
           if (mediaType != null && (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_VIEW)
            ) {
                // Audio, video and application types are checked first; later only text/ goes to
                // handleSendText, and image and every other type also go to handleSendVideo.
                if(mediaType.lowercase(Locale.getDefault()).startsWith("audio/") or intent.type?.lowercase(Locale.getDefault())?.startsWith( "video/")!! or intent.type?.lowercase(Locale.getDefault())?.startsWith( "application/")!!) {
                    handleSendVideo(context, intent,initial);
                }
                else if (mediaType.lowercase(Locale.getDefault()).startsWith("text/")) {
                    handleSendText(intent, initial)
                }
               else if( (mediaType.lowercase(Locale.getDefault()).startsWith("image/"))) {
                    handleSendVideo(context, intent,initial)
                }  else {
                    handleSendVideo(context, intent,initial)
                }
            }

  }



    }

    /**
     * Returns null when context is null, the query yields no cursor, the column is missing, there
     * are no rows, or one of the listed exceptions is thrown. A null uri throws
     * NullPointerException here, which the catch absorbs.
     */
    private fun retrieveMediaTitle(context: Context?, uri: Uri?): String? {
        var title: String? = null
        if (context != null) {
            try {
                val cursor: Cursor = context.contentResolver?.query(uri!!, null, null, null, null) ?: return null;
                title = cursor.use {
                    val idx = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
                    if (idx > -1 && cursor.count > 0) {
                        cursor.moveToFirst()
                        if (!cursor.isNull(idx)) cursor.getString(idx) else null
                    } else null
                }

            } catch (e: UnsupportedOperationException) {
            } catch (e: IllegalArgumentException) {
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            } catch (e: SecurityException) {
            }
        }
        return title
    }



    /**
     * Content URIs take one of three routes depending on host: mail attachments are copied to a
     * file, MediaStore items are mapped to their DATA path, and everything else is opened as a
     * descriptor. Non-content or null input is returned unchanged.
     */
    private fun getUri(context: Context?, input: Uri?): Uri? {
        var  input = input
        if (input != null && context != null && TextUtils.equals(input.scheme, "content")) {
            val isAttachmentProvider: Boolean = "com.fsck.k9.attachmentprovider" == input.host
            // Attachments from these two hosts are copied into the Download folder, and the copy's
            // file URI is returned.
            if (isAttachmentProvider || "gmail-ls" == input.host) {
                var cursor: Cursor? = null
                var `is`: InputStream? = null
                var os: FileOutputStream? = null
                try {
                    var queryError = false
                    try {
                        cursor = context.contentResolver.query(input, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    } catch (e: Exception) {
                        queryError = true
                    }
                    if (queryError) {
                        Log.e("kmp:AndReceivePlugin", "Couldn't download file from mail URI")
                        return null
                    } else if (cursor == null || !cursor.moveToFirst()) {
                        // No cursor or no row: the input is returned unchanged.
                        return input
                    } else {
                        // Slashes are stripped so the copy stays in Download, e.g. "a/b.pdf"
                        // becomes "ab.pdf"; a missing column or null name throws into the catch,
                        // which returns null.
                        val filename: String = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)).replace("/","")
                        `is` = context.contentResolver.openInputStream(input) ?: return input
                        // FileOutputStream truncates an existing file of the same name before
                        // writing.
                        os = FileOutputStream(EXTERNAL_PUBLIC_DIRECTORY + "/Download/" + filename)
                        val buffer = ByteArray(1024)
                        var count : Int = `is`.read(buffer);
                        // read returns -1 at end of stream; bytes are copied up to 1024 at a time.
                        while (count >= 0) {
                            os.write(buffer, 0, count)
                            count = `is`.read(buffer);
                        }
                        input = Uri.fromFile(File(EXTERNAL_PUBLIC_DIRECTORY + "/Download/" + filename));
                        return input
                    }
                } catch (t: Exception) {
                    Log.e("kmp:AndReceivePlugin", "Couldn't download file from mail URI")
                    return null
                } finally {
                    // The finally block runs on every return, including the early ones, closing
                    // whatever was opened.
                    `is`?.let { streamClose(it) };
                    os?.let { streamClose(it) };
                    cursor?.let { streamClose(it) };
                }
            } else if (TextUtils.equals(input.authority, MediaStore.AUTHORITY)) {
                var cursor: Cursor? = null
                val column = MediaStore.MediaColumns.DATA
                try {
                    // A null cursor returns null here, not the input.
                    cursor = context.contentResolver.query(input, arrayOf(column), null, null, null)?: return null;
                    val column_index = cursor.getColumnIndexOrThrow(column)
                    if (cursor.moveToFirst()) {
                        val result = cursor.getString(column_index)
                        // A row whose DATA value is null throws NullPointerException, which is
                        // caught, and the input is then returned.
                        val uri = PathToUri(result)
                        return uri ?: input // return original input if URI is null
                    }
                } catch (ignored: SecurityException) {
                } catch (ignored: IllegalArgumentException) {
                } catch (ignored: NullPointerException) {
                } finally {
                    cursor?.let { streamClose(it) };
                }
                // Reached when there is no row or a listed exception was caught.
                return input
            } else {
                // Opened read-only. The descriptor stays open, held in openFDs, until Dart calls
                // closeFD with its number.
                val pfd: ParcelFileDescriptor = try {
                    context.contentResolver.openFileDescriptor(input!!, "r")
                } catch (ignored: FileNotFoundException) {
                    Log.e("kmp:AndReceivePlugin", "Couldn't understand the intent")
                    return null
                } catch (ignored: IllegalArgumentException) {
                    Log.e("kmp:AndReceivePlugin", "Couldn't understand the intent")
                    return null
                } catch (ignored: IllegalStateException) {
                    Log.e("kmp:AndReceivePlugin", "Couldn't understand the intent")
                    return null
                } catch (ignored: NullPointerException) {
                    Log.e("kmp:AndReceivePlugin", "Couldn't understand the intent")
                    return null
                } catch (ignored: SecurityException) {
                    Log.e("kmp:AndReceivePlugin", "Permission is no longer valid")
                    return null
                } ?: return input
                val fd = pfd.fd
                openFDs[fd] = pfd
                lastFD = fd;
                input = LocationToUri("fd://$fd")
            }
        }
        return input
    }

    fun LocationToUri(location: String?): Uri? {
        // A null location throws NullPointerException, and a string without a scheme fails the
        // require with IllegalArgumentException.
        val uri: Uri = location!!.toUri();
        require(uri.getScheme() != null) { "location has no scheme" }
        return uri
    }


    /**
     * Returns true when the close succeeded, false for null or an IOException.
     */
    fun streamClose(stream: Closeable?): Boolean {
        if (null != stream) {
            try {
                stream.close()
                return true
            } catch (e: IOException) {
            }
        }
        return false
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = binding

        // The context must be set before the activity attaches, because handleIntent uses it.
        context = binding.applicationContext;

        // Channel names must match the names used on the Dart side.
        val mChannel = MethodChannel(binding.binaryMessenger, METHOD_CHANNEL)
        mChannel.setMethodCallHandler(this)

        val eChannelText = EventChannel(binding.binaryMessenger, EVENTS_CHANNEL_TEXT)
        eChannelText.setStreamHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Every new intent is handled with initial true, so it also replaces initialText.
        val intentListener = PluginRegistry.NewIntentListener { intent ->
            if (intent != null)  {
                val intentData = intent
                handleIntent(context, intentData, true)
            };
            false
        }
        binding.addOnNewIntentListener(intentListener)
        // Handle the intent the activity was started with.
        val intentData = activity!!.intent
        // The launch intent is handled during attach; if Dart is not listening yet, the result is
        // reachable only through getInitialText.
        handleIntent(context, intentData, true)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Reattaching handles the activity's current intent again and registers the new-intent
        // listener on the new binding.
        this.onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    companion object {

        private const val EVENTS_CHANNEL_TEXT = "weltabex.com/events-path"
        private const val METHOD_CHANNEL = "weltabex.com/messages"
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        // Only the argument "text" registers the sink; a stream opened with other arguments never
        // receives events.
        when (arguments) {
            "text" -> {
                eventSinkText = events
            }

        }
    }


    override fun onCancel(arguments: Any?) {
        // Clearing the sink stops delivery, while initialText keeps being written.
        when (arguments) {
            "text" -> {
                eventSinkText = null
            }

        }
    }
}
