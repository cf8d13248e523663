// Stand-in for Glide (com.github.bumptech.glide:glide): the options handed to an encoder.
package com.bumptech.glide.load;

public final class Options {
}
