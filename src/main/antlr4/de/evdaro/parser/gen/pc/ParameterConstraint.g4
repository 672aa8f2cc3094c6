grammar ParameterConstraint;

parameterConstraint : left=imply ('&&' right+=imply)* ;
imply : feature=ID '->' right=or ;
or : left=and ('||' right+=and)* ;
and : left=atom ('&&' right+=atom)* ;
atom : param=ID cmp_op=('<' | '<=' | '>' | '>=' | '==' | '=') bound=(ID | NUMBER)
     | '(' constraint=or ')' ;

ID : [A-Za-z_][A-Za-z0-9_]* ;
NUMBER : [0-9]+ ('.' [0-9]+)? ;
WS : [ \t\r\n]+ -> skip ;
