package at.talrerix.ts.extensions

fun String.addWebUrlSchemeIfNotPresent(): String =
    if (startsWith("http://", true) || startsWith("https://", true)) this else "https://$this"
