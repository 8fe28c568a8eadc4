package com.prirovio.offerwall_sdk

/**
 * Key name for the USB-debugging flag. Callers must use this exact string.
 */
const val IS_USB_DEBUGGING="is_usb_debugging"
