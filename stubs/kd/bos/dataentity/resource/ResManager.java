// Stand-in for the host platform's ResManager: gives back the text itself.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String id, String project) {
        return text;
    }
}
