package common;

public final class StringConcat {
    private StringConcat() {}

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }
}
