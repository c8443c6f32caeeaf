# Writes a library's R.java: the symbols its AAR's R.txt names, with the ids aapt gave them in the
# app (the app's R.txt, from aapt --output-text-symbols).
# usage: awk -v pkg=androidx.appcompat -f rjava.awk APP_R.txt LIB_R.txt [LIB_R.txt...] > R.java
# R.txt lines: "int attr actionBarSize 0x7f030003", "int[] styleable ActionBar { 0x7f030031, ... }",
#              "int styleable ActionBar_background 0"
FNR == NR {
  key = $2 " " $3
  v = $0
  sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
  val[key] = v
  kind[key] = $1
  next
}
NF >= 3 {
  key = $2 " " $3
  if (key in seen) next
  seen[key] = 1
  if (!(key in val)) { missing++; next }
  if (!($2 in body)) order[++ntypes] = $2
  body[$2] = body[$2] "    public static final " kind[key] " " $3 " = " val[key] ";\n"
}
END {
  print "/* Generated from the AARs' R.txt and the app's R.txt. Do not edit. */"
  print "package " pkg ";"
  print ""
  print "public final class R {"
  for (i = 1; i <= ntypes; i++) {
    t = order[i]
    print "  public static final class " t " {"
    printf "%s", body[t]
    print "  }"
  }
  print "}"
  if (missing > 0) printf "rjava.awk: %s: left out %d R.txt symbols the merged resources lack (the AAR was built against other versions of its dependencies)\n", pkg, missing > "/dev/stderr"
}
