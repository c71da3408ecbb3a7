package sorting;

import com.valtavo.lib.data.pojo.Server;

import java.util.Comparator;

/**
 * Orders servers by ping, fastest first; servers not pinged yet (0) come last, by name. The mode
 * tells which list is sorted (4 favourites, 5 others, 6 all); each is sorted the same way.
 */
public final class CountrySorter implements Comparator<Server> {

    public final int mode;

    public CountrySorter(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Server first, Server second) {
        boolean firstPinged = first.getPing() > 0;
        boolean secondPinged = second.getPing() > 0;
        if (firstPinged != secondPinged) return firstPinged ? -1 : 1;
        if (firstPinged && first.getPing() != second.getPing()) return Float.compare(first.getPing(), second.getPing());
        return String.valueOf(first.getName()).compareTo(String.valueOf(second.getName()));
    }
}
