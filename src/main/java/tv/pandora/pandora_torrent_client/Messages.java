/*
 * Defines the map-based message classes of a Flutter torrent client and binds TorrentClientApi to
 * one BasicMessageChannel per method. For each incoming message, on() casts it to a map. The
 * method's lambda in setup then decodes it with the matching fromMap, calls the API, and answers
 * through a Result that wraps the outcome in a fresh reply map. Asynchronous methods get a
 * mapped() Result that turns their message into a map later. Synchronous ones return a message
 * that is mapped at once, and void ones reply with a null result as soon as the call returns.
 */
package tv.pandora.pandora_torrent_client;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The torrent client's Pigeon-style API: the message classes, the TorrentClientApi the platform
 * implements, and its setup on a BinaryMessenger. Each API method has its own BasicMessageChannel
 * "dev.flutter.pigeon.TorrentClientApi.&lt;method&gt;"; a message is the argument's map (or null),
 * the reply a map holding "result" (the result's map) or "error" (message, code, details).
 */
public class Messages {

  /** A message class: turned into and out of the map that crosses the channel. */
  public abstract static class Message {
    /**
     * Each subclass puts its fields under their own names as keys. Its static fromMap is the
     * inverse, and setup uses it to decode arguments.
     */
    abstract Map<String, Object> toMap();
  }

  /**
   * Channel integers may arrive as any Number type, such as Integer for small values, so integer
   * fields go through longValue(). An Integer 7 becomes the Long 7, a missing key stays null, and
   * a non-number throws ClassCastException, which on() answers as an error.
   */
  static Long toLong(Object value) {
    return value == null ? null : ((Number) value).longValue();
  }


  /**
   * Has no fields: toMap gives an empty map and fromMap ignores its input, null included, so
   * sessionStart's argument carries nothing but the call itself.
   */
  public static class SessionStartMessage extends Message {

    Map<String, Object> toMap() {
      // Each call builds a new HashMap, so the receiver may change the returned map without
      // affecting the message.
      Map<String, Object> toMapResult = new HashMap<>();
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static SessionStartMessage fromMap(Map<String, Object> map) {
      SessionStartMessage fromMapResult = new SessionStartMessage();
      return fromMapResult;
    }
  }

  /**
   * The empty result of sessionStart. Through mapped() its success reply becomes {"result": {}}.
   */
  public static class SessionStartResultMessage extends Message {

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static SessionStartResultMessage fromMap(Map<String, Object> map) {
      SessionStartResultMessage fromMapResult = new SessionStartResultMessage();
      return fromMapResult;
    }
  }

  /**
   * The empty result of sessionStop, sent as an empty map inside the reply, like
   * SessionStartResultMessage.
   */
  public static class SessionStopResultMessage extends Message {

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static SessionStopResultMessage fromMap(Map<String, Object> map) {
      SessionStopResultMessage fromMapResult = new SessionStopResultMessage();
      return fromMapResult;
    }
  }

  /**
   * The argument of fetchMagnet. The magnet string is passed on as given, and a missing key
   * decodes to null.
   */
  public static class FetchMagnetMessage extends Message {
    private String magnet;
    public String getMagnet() { return magnet; }
    public void setMagnet(String setterArg) { this.magnet = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      // Null fields stay in the map as explicit null entries rather than being left out, since
      // HashMap accepts null values.
      toMapResult.put("magnet", magnet);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static FetchMagnetMessage fromMap(Map<String, Object> map) {
      FetchMagnetMessage fromMapResult = new FetchMagnetMessage();
      fromMapResult.magnet = (String) map.get("magnet");
      return fromMapResult;
    }
  }

  /**
   * The argument of fetchTorrentFile: a file path under the key "path".
   */
  public static class FetchTorrentFileMessage extends Message {
    private String path;
    public String getPath() { return path; }
    public void setPath(String setterArg) { this.path = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("path", path);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static FetchTorrentFileMessage fromMap(Map<String, Object> map) {
      FetchTorrentFileMessage fromMapResult = new FetchTorrentFileMessage();
      fromMapResult.path = (String) map.get("path");
      return fromMapResult;
    }
  }

  /**
   * The result shared by fetchMagnet and fetchTorrentFile: hash, name, total size, and a files
   * list whose element type neither side's code here checks.
   */
  public static class TorrentInfoMessage extends Message {
    private String hash;
    public String getHash() { return hash; }
    public void setHash(String setterArg) { this.hash = setterArg; }
    private String name;
    public String getName() { return name; }
    public void setName(String setterArg) { this.name = setterArg; }
    private Long totalSize;
    public Long getTotalSize() { return totalSize; }
    public void setTotalSize(Long setterArg) { this.totalSize = setterArg; }
    private List<Object> files;
    public List<Object> getFiles() { return files; }
    public void setFiles(List<Object> setterArg) { this.files = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("hash", hash);
      toMapResult.put("name", name);
      toMapResult.put("totalSize", totalSize);
      toMapResult.put("files", files);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static TorrentInfoMessage fromMap(Map<String, Object> map) {
      TorrentInfoMessage fromMapResult = new TorrentInfoMessage();
      fromMapResult.hash = (String) map.get("hash");
      fromMapResult.name = (String) map.get("name");
      // totalSize goes through toLong, so a small size that arrives as an Integer still decodes.
      // The files list is taken as it is, with no conversion of its elements.
      fromMapResult.totalSize = toLong(map.get("totalSize"));
      fromMapResult.files = (List<Object>) map.get("files");
      return fromMapResult;
    }
  }

  /**
   * The argument of addTorrentSession: the path of the torrent and the savePath value passed to
   * the API.
   */
  public static class AddTorrentSessionMessage extends Message {
    private String path;
    public String getPath() { return path; }
    public void setPath(String setterArg) { this.path = setterArg; }
    private String savePath;
    public String getSavePath() { return savePath; }
    public void setSavePath(String setterArg) { this.savePath = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("path", path);
      toMapResult.put("savePath", savePath);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static AddTorrentSessionMessage fromMap(Map<String, Object> map) {
      AddTorrentSessionMessage fromMapResult = new AddTorrentSessionMessage();
      fromMapResult.path = (String) map.get("path");
      fromMapResult.savePath = (String) map.get("savePath");
      return fromMapResult;
    }
  }

  /**
   * The argument of removeTorrentSession. deleteFiles stays a nullable Boolean, so an absent key
   * reaches the API as null rather than false.
   */
  public static class TorrentRemoveMessage extends Message {
    private String hash;
    public String getHash() { return hash; }
    public void setHash(String setterArg) { this.hash = setterArg; }
    private Boolean deleteFiles;
    public Boolean getDeleteFiles() { return deleteFiles; }
    public void setDeleteFiles(Boolean setterArg) { this.deleteFiles = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("hash", hash);
      toMapResult.put("deleteFiles", deleteFiles);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static TorrentRemoveMessage fromMap(Map<String, Object> map) {
      TorrentRemoveMessage fromMapResult = new TorrentRemoveMessage();
      fromMapResult.hash = (String) map.get("hash");
      // A value that is not a Boolean fails this cast with ClassCastException, and on() answers it
      // as an error.
      fromMapResult.deleteFiles = (Boolean) map.get("deleteFiles");
      return fromMapResult;
    }
  }

  /**
   * Names one torrent by hash. setup reuses it for resumeTorrentTask, pauseTorrentTask,
   * saveResumeData and clearSeqDownload.
   */
  public static class TorrentTaskMessage extends Message {
    private String hash;
    public String getHash() { return hash; }
    public void setHash(String setterArg) { this.hash = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("hash", hash);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static TorrentTaskMessage fromMap(Map<String, Object> map) {
      TorrentTaskMessage fromMapResult = new TorrentTaskMessage();
      fromMapResult.hash = (String) map.get("hash");
      return fromMapResult;
    }
  }

  /**
   * The argument of renameFile: the torrent hash, the index of a file within it, and the new name.
   */
  public static class RenameFileMessage extends Message {
    private String hash;
    public String getHash() { return hash; }
    public void setHash(String setterArg) { this.hash = setterArg; }
    private Long fileIndex;
    public Long getFileIndex() { return fileIndex; }
    public void setFileIndex(Long setterArg) { this.fileIndex = setterArg; }
    private String name;
    public String getName() { return name; }
    public void setName(String setterArg) { this.name = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("hash", hash);
      toMapResult.put("fileIndex", fileIndex);
      toMapResult.put("name", name);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static RenameFileMessage fromMap(Map<String, Object> map) {
      RenameFileMessage fromMapResult = new RenameFileMessage();
      fromMapResult.hash = (String) map.get("hash");
      // An index sent as Integer 3 decodes to the Long 3 through toLong.
      fromMapResult.fileIndex = toLong(map.get("fileIndex"));
      fromMapResult.name = (String) map.get("name");
      return fromMapResult;
    }
  }

  /**
   * The argument of filePriorityChange: the hash and a priority list that is passed through
   * untyped, without conversion.
   */
  public static class PriorityChangeMessage extends Message {
    private String hash;
    public String getHash() { return hash; }
    public void setHash(String setterArg) { this.hash = setterArg; }
    private List<Object> priorities;
    public List<Object> getPriorities() { return priorities; }
    public void setPriorities(List<Object> setterArg) { this.priorities = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("hash", hash);
      toMapResult.put("priorities", priorities);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static PriorityChangeMessage fromMap(Map<String, Object> map) {
      PriorityChangeMessage fromMapResult = new PriorityChangeMessage();
      fromMapResult.hash = (String) map.get("hash");
      // The list is cast only as a whole, so an element of an unexpected type surfaces only where
      // the API reads it.
      fromMapResult.priorities = (List<Object>) map.get("priorities");
      return fromMapResult;
    }
  }

  /**
   * The argument of moveSaveLocation: the torrent's hash and the new path.
   */
  public static class MoveSaveLocationMessage extends Message {
    private String hash;
    public String getHash() { return hash; }
    public void setHash(String setterArg) { this.hash = setterArg; }
    private String path;
    public String getPath() { return path; }
    public void setPath(String setterArg) { this.path = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("hash", hash);
      toMapResult.put("path", path);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static MoveSaveLocationMessage fromMap(Map<String, Object> map) {
      MoveSaveLocationMessage fromMapResult = new MoveSaveLocationMessage();
      fromMapResult.hash = (String) map.get("hash");
      fromMapResult.path = (String) map.get("path");
      return fromMapResult;
    }
  }

  /**
   * The argument of fastResume: a single path.
   */
  public static class FastResumeRequestMessage extends Message {
    private String path;
    public String getPath() { return path; }
    public void setPath(String setterArg) { this.path = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("path", path);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static FastResumeRequestMessage fromMap(Map<String, Object> map) {
      FastResumeRequestMessage fromMapResult = new FastResumeRequestMessage();
      fromMapResult.path = (String) map.get("path");
      return fromMapResult;
    }
  }

  /**
   * The result of the synchronous getFastResumeFileList. Its paths list goes out unconverted as
   * {"result": {"paths": [...]}}.
   */
  public static class FastResumeFilePathsMessage extends Message {
    private List<Object> paths;
    public List<Object> getPaths() { return paths; }
    public void setPaths(List<Object> setterArg) { this.paths = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("paths", paths);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static FastResumeFilePathsMessage fromMap(Map<String, Object> map) {
      FastResumeFilePathsMessage fromMapResult = new FastResumeFilePathsMessage();
      fromMapResult.paths = (List<Object>) map.get("paths");
      return fromMapResult;
    }
  }

  /**
   * The argument of getStreamUrl: a hash and a file index. setup decodes it and answers
   * synchronously with a GetStreamUrlMessage.
   */
  public static class RequestStreamUrlMessage extends Message {
    private String hash;
    public String getHash() { return hash; }
    public void setHash(String setterArg) { this.hash = setterArg; }
    private Long fileIndex;
    public Long getFileIndex() { return fileIndex; }
    public void setFileIndex(Long setterArg) { this.fileIndex = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("hash", hash);
      toMapResult.put("fileIndex", fileIndex);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static RequestStreamUrlMessage fromMap(Map<String, Object> map) {
      RequestStreamUrlMessage fromMapResult = new RequestStreamUrlMessage();
      fromMapResult.hash = (String) map.get("hash");
      fromMapResult.fileIndex = toLong(map.get("fileIndex"));
      return fromMapResult;
    }
  }

  /**
   * The result of getStreamUrl, sent as {"url": ...}. A null url still appears under the key, with
   * a null value.
   */
  public static class GetStreamUrlMessage extends Message {
    private String url;
    public String getUrl() { return url; }
    public void setUrl(String setterArg) { this.url = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("url", url);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static GetStreamUrlMessage fromMap(Map<String, Object> map) {
      GetStreamUrlMessage fromMapResult = new GetStreamUrlMessage();
      fromMapResult.url = (String) map.get("url");
      return fromMapResult;
    }
  }

  /**
   * The argument of showNotification: title, content and a numeric id decoded with toLong.
   */
  public static class ShowNotificationMessage extends Message {
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String setterArg) { this.title = setterArg; }
    private String content;
    public String getContent() { return content; }
    public void setContent(String setterArg) { this.content = setterArg; }
    private Long id;
    public Long getId() { return id; }
    public void setId(Long setterArg) { this.id = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("title", title);
      toMapResult.put("content", content);
      toMapResult.put("id", id);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static ShowNotificationMessage fromMap(Map<String, Object> map) {
      ShowNotificationMessage fromMapResult = new ShowNotificationMessage();
      fromMapResult.title = (String) map.get("title");
      fromMapResult.content = (String) map.get("content");
      fromMapResult.id = toLong(map.get("id"));
      return fromMapResult;
    }
  }

  /**
   * A field-less argument for hideNotification. fromMap returns a new instance whatever the map
   * holds, including null.
   */
  public static class HideNotificationMessage extends Message {

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static HideNotificationMessage fromMap(Map<String, Object> map) {
      HideNotificationMessage fromMapResult = new HideNotificationMessage();
      return fromMapResult;
    }
  }

  /**
   * The argument of updateNotification: the fields of showNotification plus progress. Both integer
   * fields are decoded with toLong.
   */
  public static class UpdateNotificationMessage extends Message {
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String setterArg) { this.title = setterArg; }
    private String content;
    public String getContent() { return content; }
    public void setContent(String setterArg) { this.content = setterArg; }
    private Long id;
    public Long getId() { return id; }
    public void setId(Long setterArg) { this.id = setterArg; }
    private Long progress;
    public Long getProgress() { return progress; }
    public void setProgress(Long setterArg) { this.progress = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("title", title);
      toMapResult.put("content", content);
      toMapResult.put("id", id);
      toMapResult.put("progress", progress);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static UpdateNotificationMessage fromMap(Map<String, Object> map) {
      UpdateNotificationMessage fromMapResult = new UpdateNotificationMessage();
      fromMapResult.title = (String) map.get("title");
      fromMapResult.content = (String) map.get("content");
      fromMapResult.id = toLong(map.get("id"));
      fromMapResult.progress = toLong(map.get("progress"));
      return fromMapResult;
    }
  }

  /**
   * The result of isServerRunning, delivered later through mapped(). result is a nullable Boolean.
   */
  public static class ServerRunningResultMessage extends Message {
    private Boolean result;
    public Boolean getResult() { return result; }
    public void setResult(Boolean setterArg) { this.result = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("result", result);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static ServerRunningResultMessage fromMap(Map<String, Object> map) {
      ServerRunningResultMessage fromMapResult = new ServerRunningResultMessage();
      fromMapResult.result = (Boolean) map.get("result");
      return fromMapResult;
    }
  }

  /**
   * Used in both directions: getBackgroundMode returns it and setBackgroundMode receives it, each
   * time with one Boolean under "value".
   */
  public static class BackgroundModeMessage extends Message {
    private Boolean value;
    public Boolean getValue() { return value; }
    public void setValue(Boolean setterArg) { this.value = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("value", value);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static BackgroundModeMessage fromMap(Map<String, Object> map) {
      BackgroundModeMessage fromMapResult = new BackgroundModeMessage();
      fromMapResult.value = (Boolean) map.get("value");
      return fromMapResult;
    }
  }

  /**
   * The argument of setAllowMobileDataMode: one Boolean under "value".
   */
  public static class AllowMobileDataMessage extends Message {
    private Boolean value;
    public Boolean getValue() { return value; }
    public void setValue(Boolean setterArg) { this.value = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("value", value);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static AllowMobileDataMessage fromMap(Map<String, Object> map) {
      AllowMobileDataMessage fromMapResult = new AllowMobileDataMessage();
      fromMapResult.value = (Boolean) map.get("value");
      return fromMapResult;
    }
  }

  /**
   * The argument of setAutoStopMode: one Boolean under "value".
   */
  public static class DownloadCompleteAutoStopMessage extends Message {
    private Boolean value;
    public Boolean getValue() { return value; }
    public void setValue(Boolean setterArg) { this.value = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("value", value);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static DownloadCompleteAutoStopMessage fromMap(Map<String, Object> map) {
      DownloadCompleteAutoStopMessage fromMapResult = new DownloadCompleteAutoStopMessage();
      fromMapResult.value = (Boolean) map.get("value");
      return fromMapResult;
    }
  }

  /**
   * The argument of setStreamingMode: a hash, a file index and a Boolean value, decoded with the
   * same rules as the other messages.
   */
  public static class StreamingModeMessage extends Message {
    private String hash;
    public String getHash() { return hash; }
    public void setHash(String setterArg) { this.hash = setterArg; }
    private Long fileIndex;
    public Long getFileIndex() { return fileIndex; }
    public void setFileIndex(Long setterArg) { this.fileIndex = setterArg; }
    private Boolean value;
    public Boolean getValue() { return value; }
    public void setValue(Boolean setterArg) { this.value = setterArg; }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("hash", hash);
      toMapResult.put("fileIndex", fileIndex);
      toMapResult.put("value", value);
      return toMapResult;
    }

    @SuppressWarnings("unchecked")
    static StreamingModeMessage fromMap(Map<String, Object> map) {
      StreamingModeMessage fromMapResult = new StreamingModeMessage();
      fromMapResult.hash = (String) map.get("hash");
      fromMapResult.fileIndex = toLong(map.get("fileIndex"));
      // A value that is not a Boolean, such as a number, fails this cast, and on() answers it as
      // an error.
      fromMapResult.value = (Boolean) map.get("value");
      return fromMapResult;
    }
  }

  /** The answer of an asynchronous API method. */
  public interface Result<T> {
    /**
     * Call exactly one of success or error, and only once: each call sends the channel reply, and
     * a channel reply can be sent only once.
     */
    void success(T result);

    /**
     * wrapError turns the Throwable into a map, so only its toString() text and class name reach
     * the other side.
     */
    void error(Throwable error);
  }

  /** What the platform side implements. */
  public interface TorrentClientApi {
    /**
     * Asynchronous: the implementation answers later through result, which turns the message into
     * its map.
     */
    void sessionStart(SessionStartMessage arg, Result<SessionStartResultMessage> result);
    /**
     * Also asynchronous, but without an argument message; the incoming message is not decoded.
     */
    void sessionStop(Result<SessionStopResultMessage> result);
    void fetchMagnet(FetchMagnetMessage arg, Result<TorrentInfoMessage> result);
    void fetchTorrentFile(FetchTorrentFileMessage arg, Result<TorrentInfoMessage> result);
    /**
     * Void methods are answered with a null result as soon as they return. An exception they throw
     * becomes the error reply.
     */
    void sessionPause();
    void sessionResume();
    void addTorrentSession(AddTorrentSessionMessage arg);
    void removeTorrentSession(TorrentRemoveMessage arg);
    void resumeTorrentTask(TorrentTaskMessage arg);
    void pauseTorrentTask(TorrentTaskMessage arg);
    void renameFile(RenameFileMessage arg);
    void filePriorityChange(PriorityChangeMessage arg);
    void moveSaveLocation(MoveSaveLocationMessage arg);
    void saveResumeData(TorrentTaskMessage arg);
    void fastResume(FastResumeRequestMessage arg);
    /**
     * Synchronous: the returned message is converted at once. Returning null makes toMap() throw,
     * and the caller receives that NullPointerException as the error reply.
     */
    FastResumeFilePathsMessage getFastResumeFileList();
    GetStreamUrlMessage getStreamUrl(RequestStreamUrlMessage arg);
    void showNotification(ShowNotificationMessage arg);
    void hideNotification(HideNotificationMessage arg);
    void updateNotification(UpdateNotificationMessage arg);
    void clearSeqDownload(TorrentTaskMessage arg);
    void isServerRunning(Result<ServerRunningResultMessage> result);
    /**
     * The synchronous getter paired with setBackgroundMode, which uses the same message class.
     */
    BackgroundModeMessage getBackgroundMode();
    void setBackgroundMode(BackgroundModeMessage arg);
    void setAllowMobileDataMode(AllowMobileDataMessage arg);
    void setAutoStopMode(DownloadCompleteAutoStopMessage arg);
    void setStreamingMode(StreamingModeMessage arg);
    /**
     * Takes no argument and returns nothing; it is answered like the other void methods.
     */
    void loadTasks();

    /** Sets up (or, with a null api, clears) the handler of each API method's channel. */
    static void setup(BinaryMessenger binaryMessenger, TorrentClientApi api) {
      // Each line registers one channel. With a null api every handler is null, and on() turns
      // that into clearing the channel's handler.
      on(binaryMessenger, "sessionStart", api == null ? null : (arg, result) -> api.sessionStart(SessionStartMessage.fromMap(arg), mapped(result)));
      on(binaryMessenger, "sessionStop", api == null ? null : (arg, result) -> api.sessionStop(mapped(result)));
      on(binaryMessenger, "fetchMagnet", api == null ? null : (arg, result) -> api.fetchMagnet(FetchMagnetMessage.fromMap(arg), mapped(result)));
      on(binaryMessenger, "fetchTorrentFile", api == null ? null : (arg, result) -> api.fetchTorrentFile(FetchTorrentFileMessage.fromMap(arg), mapped(result)));
      // Void methods reply with success(null), which gives {"result": null}, and only after the
      // API call has returned, so the reply follows the finished work.
      on(binaryMessenger, "sessionPause", api == null ? null : (arg, result) -> { api.sessionPause(); result.success(null); });
      on(binaryMessenger, "sessionResume", api == null ? null : (arg, result) -> { api.sessionResume(); result.success(null); });
      on(binaryMessenger, "addTorrentSession", api == null ? null : (arg, result) -> { api.addTorrentSession(AddTorrentSessionMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "removeTorrentSession", api == null ? null : (arg, result) -> { api.removeTorrentSession(TorrentRemoveMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "resumeTorrentTask", api == null ? null : (arg, result) -> { api.resumeTorrentTask(TorrentTaskMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "pauseTorrentTask", api == null ? null : (arg, result) -> { api.pauseTorrentTask(TorrentTaskMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "renameFile", api == null ? null : (arg, result) -> { api.renameFile(RenameFileMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "filePriorityChange", api == null ? null : (arg, result) -> { api.filePriorityChange(PriorityChangeMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "moveSaveLocation", api == null ? null : (arg, result) -> { api.moveSaveLocation(MoveSaveLocationMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "saveResumeData", api == null ? null : (arg, result) -> { api.saveResumeData(TorrentTaskMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "fastResume", api == null ? null : (arg, result) -> { api.fastResume(FastResumeRequestMessage.fromMap(arg)); result.success(null); });
      // Synchronous methods encode the returned message with toMap() and reply at once.
      on(binaryMessenger, "getFastResumeFileList", api == null ? null : (arg, result) -> result.success(api.getFastResumeFileList().toMap()));
      on(binaryMessenger, "getStreamUrl", api == null ? null : (arg, result) -> result.success(api.getStreamUrl(RequestStreamUrlMessage.fromMap(arg)).toMap()));
      on(binaryMessenger, "showNotification", api == null ? null : (arg, result) -> { api.showNotification(ShowNotificationMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "hideNotification", api == null ? null : (arg, result) -> { api.hideNotification(HideNotificationMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "updateNotification", api == null ? null : (arg, result) -> { api.updateNotification(UpdateNotificationMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "clearSeqDownload", api == null ? null : (arg, result) -> { api.clearSeqDownload(TorrentTaskMessage.fromMap(arg)); result.success(null); });
      // isServerRunning takes no argument, so the incoming message is never decoded.
      on(binaryMessenger, "isServerRunning", api == null ? null : (arg, result) -> api.isServerRunning(mapped(result)));
      on(binaryMessenger, "getBackgroundMode", api == null ? null : (arg, result) -> result.success(api.getBackgroundMode().toMap()));
      on(binaryMessenger, "setBackgroundMode", api == null ? null : (arg, result) -> { api.setBackgroundMode(BackgroundModeMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "setAllowMobileDataMode", api == null ? null : (arg, result) -> { api.setAllowMobileDataMode(AllowMobileDataMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "setAutoStopMode", api == null ? null : (arg, result) -> { api.setAutoStopMode(DownloadCompleteAutoStopMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "setStreamingMode", api == null ? null : (arg, result) -> { api.setStreamingMode(StreamingModeMessage.fromMap(arg)); result.success(null); });
      on(binaryMessenger, "loadTasks", api == null ? null : (arg, result) -> { api.loadTasks(); result.success(null); });
    }
  }

  /**
   * The callback for one channel. It receives the argument as a map and a Result, and it may
   * throw, because on() catches anything and replies with an error.
   */
  private interface Handler {
    void handle(Map<String, Object> arg, Result<Object> result) throws Exception;
  }

  @SuppressWarnings("unchecked")
  private static void on(BinaryMessenger messenger, String method, Handler handler) {
    // The channel name is the fixed prefix plus the method name, e.g.
    // "dev.flutter.pigeon.TorrentClientApi.fetchMagnet". Both sides must use the same names.
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.TorrentClientApi." + method);
    // A null handler unregisters the channel, so messages sent to it are no longer handled here.
    if (handler == null) {
      channel.setMessageHandler(null);
      return;
    }
    channel.setMessageHandler((message, reply) -> {
      // A new map for each message holds the result key or the error key. As long as the Result is
      // used once, it never holds both.
      Map<String, Object> wrapped = new HashMap<>();
      Result<Object> result = new Result<Object>() {
        public void success(Object value) {
          wrapped.put("result", value);
          reply.reply(wrapped);
        }

        public void error(Throwable error) {
          wrapped.put("error", wrapError(error));
          reply.reply(wrapped);
        }
      };
      try {
        // The unchecked cast expects the message to be a map or null. Anything else throws
        // ClassCastException, which is answered as an error.
        handler.handle((Map<String, Object>) message, result);
      } catch (Throwable exception) {
        // Catching Throwable covers both decoding failures in fromMap and exceptions from the API.
        // Any failure thrown during the call therefore reaches the caller as an error reply
        // instead of propagating into the channel's handler.
        result.error(exception);
      }
    });
  }

  /**
   * Adapts the map-based Result for an API method that answers with a message. success sends the
   * message's map, or null when the value is null, and errors pass straight through.
   */
  private static <T extends Message> Result<T> mapped(Result<Object> result) {
    return new Result<T>() {
      public void success(T value) {
        result.success(value == null ? null : value.toMap());
      }

      public void error(Throwable error) {
        result.error(error);
      }
    };
  }

  private static Map<String, Object> wrapError(Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    // The message is the exception's toString(), e.g. "java.io.IOException: disk full", and the
    // code is its simple class name, "IOException".
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    // details is always put as an explicit null.
    errorMap.put("details", null);
    return errorMap;
  }
}
