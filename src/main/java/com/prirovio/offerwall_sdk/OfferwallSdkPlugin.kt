/*
 * Binds native ad and offerwall handlers to named Flutter MethodChannels, plus two EventChannels
 * for streamed events. Two handlers need only the application context and are registered at engine
 * attach. The rest take the activity, so onAttachedToActivity builds them from the binding saved
 * at engine attach, which must run first. The ironSDK and admobSDK objects each serve both a
 * method channel and an event channel, so calls and events share one instance, and ironSDK also
 * receives the activity's pause and resume. Activity detach, including for configuration changes,
 * unbinds the activity-bound method handlers, and reattach builds fresh instances.
 */
package com.prirovio.offerwall_sdk

import android.os.Build
import android.util.Log
import androidx.annotation.NonNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

/** OfferwallSdkPlugin */
class OfferwallSdkPlugin: FlutterPlugin,
  ActivityAware {
  // / The MethodChannel that will the communication between Flutter and native Android
  // /
  // / This local reference serves to register the plugin with the Flutter Engine and unregister it
  // / when the Flutter Engine is detached from the Activity
  private lateinit var commonChannel: MethodChannel // 통신을 위한 베이스 채널
  /**
   * This and the other activity-bound channels stay unassigned until onAttachedToActivity, so
   * touching them earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var tnkChannel: MethodChannel
  private lateinit var buzzChannel: MethodChannel
  private lateinit var vellezoChannel: MethodChannel
  private lateinit var addpopcornChannel: MethodChannel

  private lateinit var ironChannel: MethodChannel
  private lateinit var pointClickChannel: MethodChannel
  private lateinit var fyberChannel: MethodChannel

  private lateinit var newspicChannel: MethodChannel
  private lateinit var pincruxChannel: MethodChannel
  private lateinit var mafinChannel: MethodChannel
  private lateinit var nstationChannel: MethodChannel

  /**
   * Streams events from the same ironSDK object that answers ironChannel calls.
   */
  private lateinit var ironEventChannel: EventChannel

  private lateinit var admobChannel: MethodChannel
  private lateinit var admobEventChannel: EventChannel

  /**
   * Saved at engine attach so the later activity callbacks can reach binaryMessenger and
   * applicationContext.
   */
  private lateinit var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding

  /**
   * Kept as a field, unlike most handlers, because the lifecycle observer forwards pause and
   * resume to it.
   */
  private lateinit var ironSDK: IronsourceSDK
  /**
   * Shared by admobChannel and admobEventChannel, so calls and streamed events see one instance's
   * state.
   */
  private lateinit var admobSDK: AdmobSDK

  override fun onAttachedToEngine(
    @NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    this.flutterPluginBinding = flutterPluginBinding

    // Undeliverable Rx errors are only logged; anything else goes to the thread's uncaught handler
    RxJavaPlugins.setErrorHandler { e ->
      if (e is UndeliverableException) {
        Log.e("VELLEZO_ERROR", "${e}")
      } else {
        Thread.currentThread().also { it.uncaughtExceptionHandler.uncaughtException(it, e) }
      }
    }

    // Vellezo and addpopcorn need only the application context, so they are registered at engine
    // attach; the other handlers take the activity and are built in onAttachedToActivity.
    vellezoChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.vellezo_sdk")
    vellezoChannel.setMethodCallHandler(VellezoSDK(flutterPluginBinding.applicationContext))

    addpopcornChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.adpopcorn_sdk")
    addpopcornChannel.setMethodCallHandler(AddpopcornSDK(flutterPluginBinding.applicationContext))
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    vellezoChannel.setMethodCallHandler(null)
    addpopcornChannel.setMethodCallHandler(null)
    // buzzChannel is assigned only in onAttachedToActivity, so without this check an engine detach
    // that never saw an activity would throw.
    if (this::buzzChannel.isInitialized) {
      buzzChannel.setMethodCallHandler(null)
    }
  }

  /**
   * Each call creates a new handler object per channel and replaces any previous handler, so a
   * reattach never reuses objects tied to an old activity.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    (binding.lifecycle as HiddenLifecycleReference).lifecycle.addObserver(LifecycleEventObserver { source, event ->
      Log.e("Activity state: ", "${event}")
      // Only pause and resume are forwarded. The lambda reads the ironSDK field when an event
      // fires, so after a reattach it reaches the newest instance.
      when(event) {
        Lifecycle.Event.ON_PAUSE -> {
          ironSDK.onPause()
        }

        Lifecycle.Event.ON_RESUME -> {
          ironSDK.onResume()
        }

        else -> {
        }
      }
    })

    commonChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.offerwall.common")
    // Below API 17 the common channel is created but gets no handler, so Dart calls on it fail
    // with MissingPluginException.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      commonChannel.setMethodCallHandler(Common(flutterPluginBinding.applicationContext, binding.activity))
    }

    tnkChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.tnk_sdk")
    tnkChannel.setMethodCallHandler(TnkSDK(flutterPluginBinding.applicationContext, binding.activity))

    buzzChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.zenvitec")
    buzzChannel.setMethodCallHandler(BuzzAd(flutterPluginBinding.applicationContext, binding.activity))

    // Created before its channels so the one instance can be bound as both the method handler and
    // the stream handler.
    ironSDK = IronsourceSDK(flutterPluginBinding.applicationContext, binding.activity)
    ironChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.ironsource")
    ironChannel.setMethodCallHandler(ironSDK)
    ironEventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.event.ironsource")
    ironEventChannel.setStreamHandler(ironSDK)

    pointClickChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.pointclick")
    pointClickChannel.setMethodCallHandler(PointclickSDK(flutterPluginBinding.applicationContext, binding.activity))

    fyberChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.fyber_sdk")
    fyberChannel.setMethodCallHandler(FyberSDK(flutterPluginBinding.applicationContext, binding.activity))

    newspicChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.newspic")
    newspicChannel.setMethodCallHandler(NewspicSDK(flutterPluginBinding.applicationContext, binding.activity))

    pincruxChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.pincrux")
    pincruxChannel.setMethodCallHandler(PincruxSDK(flutterPluginBinding.applicationContext, binding.activity))

    mafinChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.mafin_sdk")
    mafinChannel.setMethodCallHandler(MafinSDK(flutterPluginBinding.applicationContext, binding.activity))

    nstationChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.nstation_sdk")
    nstationChannel.setMethodCallHandler(NStationSDK(flutterPluginBinding.applicationContext, binding.activity))

    admobSDK = AdmobSDK(flutterPluginBinding.applicationContext, binding.activity)
    admobChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.admob")
    admobChannel.setMethodCallHandler(admobSDK)
    admobEventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "com.kmplex.plugin.event.admob")
    admobEventChannel.setStreamHandler(admobSDK)
  }

  /**
   * Across a configuration change the handlers are released and then rebuilt with the new
   * activity on reattach.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivity() {
    // Vellezo and addpopcorn are left bound here because they were registered at engine attach and
    // depend only on the application context.
    commonChannel.setMethodCallHandler(null)
    buzzChannel.setMethodCallHandler(null)
    tnkChannel.setMethodCallHandler(null)
    ironChannel.setMethodCallHandler(null)
    pointClickChannel.setMethodCallHandler(null)
    fyberChannel.setMethodCallHandler(null)
    newspicChannel.setMethodCallHandler(null)
    pincruxChannel.setMethodCallHandler(null)
    mafinChannel.setMethodCallHandler(null)
    nstationChannel.setMethodCallHandler(null)
    admobChannel.setMethodCallHandler(null)
  }

}
