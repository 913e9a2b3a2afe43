// Replacement for the image picker's one-image result: a().c() is the picked file's path.
package cn.finalteam.rxgalleryfinal.e.a;

public class d_2 {
    private final Media media;

    public d_2(String path) {
        media = new Media(path);
    }

    public Media a() {
        return media;
    }

    public static class Media {
        private final String path;

        Media(String path) {
            this.path = path;
        }

        public String c() {
            return path;
        }
    }
}
