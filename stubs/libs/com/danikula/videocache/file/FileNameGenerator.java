// Stand-in for AndroidVideoCache's FileNameGenerator (com.danikula.videocache.file.FileNameGenerator): names the
// cache file of a url. Working replacement (an interface).
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
