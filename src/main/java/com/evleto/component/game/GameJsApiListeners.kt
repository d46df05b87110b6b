package com.evleto.component.game

/**
 * The listeners GameJsApi hands to the players, SingSound, the recorder and the exit: each one is the
 * GameJsApiHandleApiClosure that holds its code.
 */
typealias PlayAudioListener = GameJsApiHandleApiClosure6
typealias SeekVideoCallBack = GameJsApiHandleApiClosure4
internal typealias SeekVideoComplete = GameJsApiHandleApiClosure5
typealias VolumeListener = GameJsApiHandleApiClosure7
typealias StartEvaluateListener = GameJsApiHandleApiClosure8
typealias StopEvaluateListener = GameJsApiHandleApiClosure9
typealias UploadEvaluateListener = GameJsApiHandleApiClosure10
typealias RecordErrorListener = GameJsApiHandleApiClosure11
internal typealias NavigateExitListener = GameJsApiHandleApiClosure15
