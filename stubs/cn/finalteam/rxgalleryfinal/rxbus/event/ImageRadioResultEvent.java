// Replacement for the image picker's one-image result: getResult().getOriginalPath() is the picked file's path.
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class ImageRadioResultEvent {
    private final Media media;

    public ImageRadioResultEvent(String path) {
        media = new Media(path);
    }

    public Media getResult() {
        return media;
    }

    public static class Media {
        private final String path;

        Media(String path) {
            this.path = path;
        }

        public String getOriginalPath() {
            return path;
        }
    }
}
