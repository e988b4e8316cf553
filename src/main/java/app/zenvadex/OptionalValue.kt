package app.zenvadex

/** A value that may be absent, for streams that cannot carry null (RxJava 2). */
class OptionalValue<T>(val value: T?)
