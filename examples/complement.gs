# Complements a Büchi automaton for "G F p" in two ways and checks the results.
load a gfp.gff
c1 = complement -m safra $a
c2 = complement -m rank $a
echo "safra and rank agree:" equivalence $c1 $c2
echo "a is contained in its complement:" containment $a $c1
echo "a is empty:" emptiness $a
echo "a and its complement intersect:" ! emptiness intersection $a $c1
f = translate "F G ~p"
echo "F G ~p is the complement:" equivalence $f $c1
save $f fgnp.gff
echo "states and transitions of F G ~p:" stat $f
