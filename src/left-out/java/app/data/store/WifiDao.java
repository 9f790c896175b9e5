// First-commit lines of app/data/store/WifiDao.java that the compiled version no longer has: roles and cases that nothing
// in the program reaches, kept here unchanged, out of the build (see ../README.md).
import ui.MarginUpdateListener;
import ui.ShortcutHistoryFragment;

import callbacks.DatabaseErrorHandler;

import http.FeaturePagerAdapter;
import http.HeaderList;

import permissions.PermissionChecker;

import net.Request;

import report.AppIdentity;

import component.Dependency;

import encoding.Charsets;

    public final void writeTo(t_2 editor) throws IOException {
        FileOutputStream stream = editor.h(0);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, Charsets.OUTPUT_CHARSET));
        writer.write((String) this.database + "\n");
        writer.write((String) this.insertTrustedEntries + "\n");
        HeaderList requestHeaders = (HeaderList) this.insertEntry;
        // The count comes before the header lines so the reader knows how many lines to take.
        writer.write(Integer.toString(requestHeaders.size()) + "\n");
        for (int i = 0; i < requestHeaders.size(); i++) {
            writer.write(requestHeaders.getName(i) + ": " + requestHeaders.getValue(i) + "\n");

        HeaderList responseHeaders = (HeaderList) this.deleteAllEntries;
        writer.write(responseHeaders.statusLine + "\n");
        writer.write(Integer.toString(responseHeaders.size()) + "\n");
        for (int i = 0; i < responseHeaders.size(); i++) {
            writer.write(responseHeaders.getName(i) + ": " + responseHeaders.getValue(i) + "\n");

        // Secure entries also keep the handshake data and both certificate chains
        if (((String) this.database).startsWith("https://")) {
            // The https section follows a blank line: handshake data first, then the two
            // certificate chains.
            writer.write('\n');
            writer.write((String) this.deleteOldEntries + "\n");
            writeCertificates(writer, (Certificate[]) this.deleteAllTrustedEntries);
            writeCertificates(writer, (Certificate[]) this.deleteTrustedEntries);

    public WifiDao(Uri uri, HeaderList requestHeaders, Request request, HeaderList responseHeaders) {
        this.database = uri.toString();
        this.insertEntry = requestHeaders;
        this.insertTrustedEntries = request.method;
        this.deleteAllEntries = responseHeaders;
        this.deleteOldEntries = null;
        this.deleteAllTrustedEntries = null;
        this.deleteTrustedEntries = null;

    public WifiDao(LinearLayout layout, ImageView icon, RelativeLayout header, TextView title, TextView summary, TextView detail, RecyclerView list) {
        this.database = layout;
        this.insertEntry = icon;
        this.insertTrustedEntries = header;
        this.deleteAllEntries = title;
        this.deleteOldEntries = summary;
        this.deleteAllTrustedEntries = detail;
        this.deleteTrustedEntries = list;

            reader = new FeaturePagerAdapter(stream, Charsets.INPUT_CHARSET);
            this.database = reader.readLine();
            this.insertTrustedEntries = reader.readLine();
            this.insertEntry = new HeaderList();
            // Parses the count line that writeTo puts before the header lines.
            int requestHeaderCount = reader.readInt();
            for (int i = 0; i < requestHeaderCount; i++) {
                ((HeaderList) this.insertEntry).addLine(reader.readLine());

            this.deleteAllEntries = new HeaderList();
            ((HeaderList) this.deleteAllEntries).setStatusLine(reader.readLine());
            int responseHeaderCount = reader.readInt();
            for (int i = 0; i < responseHeaderCount; i++) {
                ((HeaderList) this.deleteAllEntries).addLine(reader.readLine());

    public WifiDao(Dependency first, Dependency second, Dependency third, Dependency fourth, MarginUpdateListener listener, ShortcutHistoryFragment fragment) {
        this.deleteTrustedEntries = PermissionChecker.create(150, new DatabaseErrorHandler(this, 14));
        this.database = first;
        this.insertEntry = second;
        this.insertTrustedEntries = third;
        this.deleteAllEntries = fourth;
        this.deleteOldEntries = listener;
        this.deleteAllTrustedEntries = fragment;

        } catch (CertificateEncodingException e) {
            // Encoding failures are rethrown as IOException carrying only the message, so callers
            // handle a single checked type.
            throw new IOException(e.getMessage());

    public final AppIdentity build() {
        String missing;
        if ((String) this.database == null) {
            missing = " identifier";

        String identifier = (String) this.database;
        String version = (String) this.insertEntry;
        // The remaining values are optional and may be null.
        String label = (String) this.insertTrustedEntries;
        DebugLog.log(this.deleteAllEntries);
        String detail = (String) this.deleteOldEntries;
        String source = (String) this.deleteAllTrustedEntries;
        String sourceVersion = (String) this.deleteTrustedEntries;
        return new AppIdentity(identifier, version, label, detail, source, sourceVersion);

